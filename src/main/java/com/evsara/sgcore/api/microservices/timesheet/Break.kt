package com.evsara.sgcore.api.microservices.timesheet

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import com.evsara.sgcore.api.microservices.timeclock.Break as TimeclockBreak

/**
 * All the break data received from a timecard on the Timesheet API
 */
data class Break(
    @SerializedName(value = "break_in") val startTime: String?,
    @SerializedName(value = "break_out") val endTime: String?,
    @SerializedName(value = "break_label") val label: String?
) : Serializable {

    /**
     * Converts the timesheet break data to timeclock, labelling it as a meal break when no label is set
     */
    fun getTimeclockBreak() : TimeclockBreak {
        // Only a null label is replaced, so an empty label passes through unchanged. Start and end
        // times are passed on as given, null included.
        return TimeclockBreak(startTime, endTime, label ?: "meal_break")
    }
}
