package com.evsara.sgcorex.model

import com.google.gson.annotations.SerializedName

/**
 * One sighting of a beacon. appState is "foreground" or "background"; the location parts are null
 * when no location was known.
 */
data class BeaconPing(
        @SerializedName("uuid") val uuid: String,
        @SerializedName("major") val major: Int,
        @SerializedName("minor") val minor: Int,
        @SerializedName("app_state") val appState: String,
        @SerializedName("latitude") val latitude: Double?,
        @SerializedName("longitude") val longitude: Double?,
        @SerializedName("accuracy") val accuracy: Float?
)
