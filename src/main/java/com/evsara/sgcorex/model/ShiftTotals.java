/*
 * Read-only counts of total, dropped and late-dropped shifts, filled by Gson from late_drops,
 * total_drops and total; each is null when absent.
 */
package com.evsara.sgcorex.model;

import com.google.gson.annotations.SerializedName;

public class ShiftTotals {
    @SerializedName("late_drops")
    private Integer lateDrops;

    @SerializedName("total_drops")
    private Integer totalDrops;

    @SerializedName("total")
    private Integer totalShifts;

    public Integer getTotalDrops() {
        return totalDrops;
    }

    public Integer getLateDrops() {
        return lateDrops;
    }

    public Integer getTotalShifts() {
        return totalShifts;
    }
}
