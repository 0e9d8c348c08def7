package com.evsara.sgcore.api.microservices.timesheet

import com.google.gson.annotations.SerializedName

/**
 * Request for timesheet search.
 */
data class TimesheetSearchRequest(
    @SerializedName(value = "scheduled_start_time_lt") val startBefore: String? = null,
    @SerializedName(value = "scheduled_start_time_gt") val startAfter: String? = null,
    @SerializedName(value = "page_size") val pageSize: Int? = 10,
    @SerializedName(value = "next_key") val next: String? = null
)
