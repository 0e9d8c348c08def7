/*
 * Holds reported counts of shifts worked, call-offs and backups not worked, read from JSON by
 * Gson.
 */
package com.evsara.sgcorex.model;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;

public class ReportedShiftOutcome {
    @Getter private int worked;

    @Getter @SerializedName("call_off") private int calledOffCount;

    @Getter @SerializedName(value = "backup_not_worked") private
    int backupCount;
}
