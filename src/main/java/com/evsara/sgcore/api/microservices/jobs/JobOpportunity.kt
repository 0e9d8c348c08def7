/*
 * Holds one job opportunity as read from JSON with Gson, with each field bound to its snake_case
 * key by @SerializedName.
 */
package com.evsara.sgcore.api.microservices.jobs

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor and Gson keeps these
 * defaults for missing keys: null for most fields, false for requires_application. The converter
 * replaces each schedule's earliestStartDate in place.
 */
data class JobOpportunity (
    @SerializedName("tenant_id")
    val tenantID: String? = null,
    @SerializedName("job_hash")
    val jobHash: String? = null,
    @SerializedName("position_name")
    val positionName: String? = null,
    @SerializedName("position_description")
    val positionDescription: String? = null,
    @SerializedName("position_requirements")
    val positionRequirements: String? = null,
    @SerializedName("position_pay_rate")
    val positionPayRate: String? = null,
    @SerializedName("company_name")
    val companyName: String? = null,
    @SerializedName("company_location_name")
    val companyLocationName: String? = null,
    @SerializedName("company_location")
    val companyLocation: CompanyLocation? = null,
    @SerializedName("company_location_parking_and_transportation")
    val companyLocationParkingAndTransportation: String? = null,
    @SerializedName("available_schedules")
    val availableSchedule: ArrayList<Schedule>? = null,
    @SerializedName("requires_application")
    val requiresApplication: Boolean = false,
    @SerializedName("job_application")
    val jobApplication: JobApplication? = null
)
