/*
 * Holds one job's position, company location, parking and schedule details, with each property
 * mapped to its snake_case JSON key by Gson's @SerializedName. It is Serializable, so it can
 * travel through Java serialization as one object. Pay rate, hours per week and weekly pay arrive
 * as strings, not numbers, so any arithmetic needs parsing first.
 */
package com.evsara.sgcore.api.microservices.jobs

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property has a default, so a template can be built with only some fields. timeCollection
 * defaults to false rather than null. scheduleEstimatedTotalPayPerWeek reads the key
 * estimated_total_pay_per_week, which has no schedule_ prefix.
 */
data class JobTemplate(
    @SerializedName("position_id") val positionID: String? = null,
    @SerializedName("position_name") val positionName: String? = null,
    @SerializedName("position_description") val positionDescription: String? = null,
    @SerializedName("position_requirements") val positionRequirements: String? = null,
    @SerializedName("position_pay_rate") val positionPayRate: String? = null,
    @SerializedName("company_location_id") val companyLocationID: String? = null,
    @SerializedName("company_name") val companyName: String? = null,
    @SerializedName("company_location_name") val companyLocationName: String? = null,
    @SerializedName("company_location") val companyLocation: CompanyLocation? = null,
    @SerializedName("company_location_parking_and_transportation") val companyLocationParkingAndTransportation: ParkingAndTransportation? = null,
    @SerializedName("schedule_id") val scheduleID: String? = null,
    @SerializedName("schedule_name") val scheduleName: String? = null,
    @SerializedName("schedule_description") val scheduleDescription: String? = null,
    @SerializedName("schedule_onsite_contact") val scheduleOnSiteContact: String? = null,
    @SerializedName("schedule_estimated_hours_per_week") val scheduleEstimatedHoursPerWeek: String? = null,
    @SerializedName("estimated_total_pay_per_week") val scheduleEstimatedTotalPayPerWeek: String? = null,
    @SerializedName("company_location_time_collection_enabled") val timeCollection: Boolean? = false,
    @SerializedName("company_location_timezone") val locationTimezone: String? = null
) : Serializable
