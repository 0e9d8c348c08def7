/*
 * Root of a timesheet search response: a nullable total_size count alongside the time_records list
 * of TimesheetRecord entries.
 */
package com.evsara.sgcore.api.microservices

import com.google.gson.annotations.SerializedName

class TimesheetSearchRoot(
        @SerializedName("total_size")
        var totalSize: Int? = null,
        @SerializedName("time_records")
        var timeRecords: List<TimesheetRecord> = emptyList()
)
