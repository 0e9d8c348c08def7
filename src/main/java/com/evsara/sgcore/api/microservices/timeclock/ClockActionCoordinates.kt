/*
 * Gson model of a location, with latitude and longitude kept as strings.
 */
package com.evsara.sgcore.api.microservices.timeclock

import com.google.gson.annotations.SerializedName

data class ClockActionCoordinates(
    @SerializedName("latitude") val latitude: String,
    @SerializedName("longitude") val longitude: String
)
