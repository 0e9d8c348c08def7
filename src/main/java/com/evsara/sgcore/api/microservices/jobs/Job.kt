package com.evsara.sgcore.api.microservices.jobs

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import org.joda.time.LocalDateTime

/**
 * A job the worker has claimed or been assigned. Serializable, so it can travel as an Intent
 * extra; JobTemplate must be Serializable too.
 */
data class Job(
    @SerializedName("job_id") val jobID: String? = null,
    @SerializedName("job_hash") val jobHash: String? = null,
    @SerializedName("tenant_id") val tenantID: String? = null,
    @SerializedName("status") val status: JobStatus? = null,
    @SerializedName("job_template") val jobTemplate: JobTemplate? = null,
    @SerializedName("start_date") val startDate: LocalDateTime? = null,
    @SerializedName("end_date") val endDate: LocalDateTime? = null
) : Serializable
