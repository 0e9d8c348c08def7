/*
 * Holds a repeating series of groups as read by Gson: the progenitor group, the member groups, the
 * linked event and shift series, and the projected pay totals.
 */
package com.evsara.sgcorex.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.List;

import lombok.Getter;

public class GroupSeries implements Identifiable {

    private Integer id;

    @Getter
    private Group progenitor;

    @Getter
    private List<Group> groups;

    @Getter
    @SerializedName("event_series")
    private EventSeries eventSeries;

    @Getter
    @SerializedName("associated_shift_series")
    private List<ShiftSeries> associatedShiftSeries;

    @Getter
    @SerializedName("total_projected_gross_pay")
    private BigDecimal totalProjectedGrossPay;

    @Getter
    @SerializedName("total_stipend_amount")
    private BigDecimal totalStipendAmount;

    @Override
    public int getId() {
        // A missing id reads as -1, so getId can keep its int return type without throwing.
        return id == null ? -1 : id ;
    }
}
