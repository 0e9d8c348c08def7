/*
 * Request body for claiming a job for one schedule and start date.
 */
package com.evsara.sgcore.api.microservices.jobs

import com.google.gson.annotations.SerializedName

/**
 * Fields default to null, and scheduleID holds a single id, sent as schedule_id.
 */
data class ClaimJobRequest(
    @SerializedName("job_hash") val jobHash: String? = null,
    @SerializedName("start_date") val startDate: String? = null,
    @SerializedName("schedule_id") val scheduleID: String? = null
)
