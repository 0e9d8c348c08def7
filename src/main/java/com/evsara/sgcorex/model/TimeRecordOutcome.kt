/*
 * Pairs a shift ID and a group ID with a TimeRecord and an outcome string, all nullable and
 * Gson-mapped.
 */
package com.evsara.sgcorex.model

import com.google.gson.annotations.SerializedName

data class TimeRecordOutcome (
    @SerializedName("shift_id") var shiftID : Int?   = null,
    @SerializedName("group_id") var groupID : Int?   = null,
    @SerializedName("time_record") var timeRecord : TimeRecord?   = null,
    @SerializedName("outcome") var outcome : String?   = null
)
