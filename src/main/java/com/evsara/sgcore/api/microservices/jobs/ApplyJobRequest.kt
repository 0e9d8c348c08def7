/*
 * Request body for applying to a job, with each property mapped to a snake_case key through Gson.
 */
package com.evsara.sgcore.api.microservices.jobs

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, and schedule_ids carries a list of ids rather than one.
 */
data class ApplyJobRequest(
    @SerializedName("job_hash") val jobHash: String? = null,
    @SerializedName("preferred_start_date") val preferredStartDate: String? = null,
    @SerializedName("schedule_ids") val scheduleIDs: ArrayList<String>? = null
)
