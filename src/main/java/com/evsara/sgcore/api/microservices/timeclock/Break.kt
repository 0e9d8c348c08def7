/*
 * Break record from the clock side, using Java Serializable. getTimesheetBreak copies its start,
 * end and name into the timesheet package's Break, where name becomes label.
 */
package com.evsara.sgcore.api.microservices.timeclock

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import com.evsara.sgcore.api.microservices.timesheet.Break as TimesheetBreak

data class Break(
    @SerializedName("break_in") val startTime: String?,
    @SerializedName("break_out") val endTime: String?,
    @SerializedName("break_label") val name: String
) : Serializable {

    fun getTimesheetBreak() : TimesheetBreak =
        TimesheetBreak(
            startTime=  startTime,
            endTime = endTime,
            label =  name
        )
}
