package com.evsara.sgcore.api.microservices.timesheet

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A section of Timecard Response holds the metadata for each timecard
 * Only need to access and display meta data, updates should not be made.
*/
data class TimecardMetadata(
    @SerializedName(value = "company_name") val companyName: String?,
    @SerializedName(value = "location_name") val locationName: String?,
    @SerializedName(value = "position_name" ) val positionName: String?,
    @SerializedName(value = "labor_hours") val laborHours: String?
) : Serializable
