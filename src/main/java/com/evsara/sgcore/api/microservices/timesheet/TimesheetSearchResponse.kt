package com.evsara.sgcore.api.microservices.timesheet

import com.google.gson.annotations.SerializedName

/**
 * Timesheet data received from a call on the timesheet search API
 */
data class TimesheetSearchResponse(
    @SerializedName(value = "results") val timecards: List<WorkerTimecard>,
    @SerializedName(value = "next_key") val next: String?,
    @SerializedName(value = "total_query_results") val totalTimecards: Int,
    @SerializedName(value = "total_returned_results") val totalReturnedResults: Int
)
