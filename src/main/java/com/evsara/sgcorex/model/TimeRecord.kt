/*
 * Holds four nullable timestamps, clock in and out plus break start and end, that Gson maps to
 * snake_case JSON keys.
 */
package com.evsara.sgcorex.model

import com.google.gson.annotations.SerializedName
import java.util.Date

data class TimeRecord (
    @SerializedName("clock_in") var clockIn : Date?   = null,
    @SerializedName("clock_out") var clockOut : Date?   = null,
    @SerializedName("break_start") var breakStart : Date?   = null,
    @SerializedName("break_end") var breakEnd : Date?   = null
)
