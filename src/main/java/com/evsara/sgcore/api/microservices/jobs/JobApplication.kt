package com.evsara.sgcore.api.microservices.jobs

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * The worker's application to a job: when it was made and for which schedules.
 */
data class JobApplication(
    @SerializedName("applied_on") val appliedOn: Date?,
    @SerializedName("schedule_ids") val scheduleIds: List<String?>?
)
