/*
 * Pairs a shift id with its end time; it is built directly through the constructor or by Gson
 * through the end_time key.
 */
package com.evsara.sgcorex.model.rimsky;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ShiftMissingOutcome {

    private int id;

    @SerializedName("end_time")
    private Date endTime;

    public ShiftMissingOutcome(int id, Date endTime) {
        this.id = id;
        this.endTime = endTime;
    }

    public int getId() {
        return id;
    }

    public Date getEndTime() {
        return endTime;
    }
}
