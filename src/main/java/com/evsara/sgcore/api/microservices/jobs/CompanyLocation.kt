package com.evsara.sgcore.api.microservices.jobs

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Latitude and longitude come as text. The distance is in miles from the worker's eligible
 * location.
 */
data class CompanyLocation(
    @SerializedName("latitude") val latitude: String? = null,
    @SerializedName("longitude") val longitude: String? = null,
    @SerializedName("distance_from_eligible_location") val distanceFromEligibleLocation: Double? = null,
    @SerializedName("formatted_address") val formattedAddress: String? = null
) : Serializable
