/*
 * Gson request body carrying an end date and an end reason as nullable strings.
 */
package com.evsara.sgcore.api.microservices.jobs

import com.google.gson.annotations.SerializedName

data class QuitJobRequest(
        @SerializedName("end_date") val endDate: String? = null,
        @SerializedName("end_reason") val endReason: String? = null
)
