/*
 * Gson model of a single clock action: a required type plus an optional time, label, comment,
 * worker id and location coordinates.
 */
package com.evsara.sgcore.api.microservices.timeclock

import com.google.gson.annotations.SerializedName

data class ClockAction(
        @SerializedName("action_type") val type: String,
        @SerializedName("action_time") val time: String?,
        @SerializedName("action_label") val label: String?,
        @SerializedName("comment") val comment: String?,
        @SerializedName("coordinates") val coordinates: ClockActionCoordinates?,
        @SerializedName("worker_id") val workerId: String?
)
