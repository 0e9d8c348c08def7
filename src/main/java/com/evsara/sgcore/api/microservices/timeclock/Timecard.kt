/*
 * Models one timecard as received in JSON; @SerializedName binds each property to its snake_case
 * key, and times, dates and rates stay unparsed strings.
 */
package com.evsara.sgcore.api.microservices.timeclock

import com.google.gson.annotations.SerializedName
import com.evsara.sgcore.api.microservices.timesheet.TimecardType
import java.io.Serializable

/**
 * Gson does not enforce Kotlin non-null types, so a missing id, model_type, model_id or work_date
 * can still arrive as null. Java serialization also needs every held Break, approval and sources
 * value to be Serializable.
 */
data class Timecard(
    @SerializedName("id") val id: String,
    @SerializedName("model_type") val type: TimecardType,
    @SerializedName("model_id") val modelId: String,
    @SerializedName("work_date") val date: String,
    @SerializedName("clock_in") val clockIn: String?,
    @SerializedName("clock_out") val clockOut: String?,
    @SerializedName("breaks") val breaks: List<Break>?,
    @SerializedName("submitter_type") val submitterType: String?,
    @SerializedName("status") val status: String?,
    @SerializedName("approval") val approval: Any?,
    @SerializedName("closed_at") val closedAt: String?,
    @SerializedName("closed_by") val closedBy: String?,
    @SerializedName("amended") val amended: Boolean?,
    @SerializedName("created_at") val createdAt: String?,
    @SerializedName("updated_at") val updatedAt: String?,
    @SerializedName("work_location_tz") val timezoneOfWork: String?,
    @SerializedName("sources") val sources: List<Any?>?,
    @SerializedName("pay_rate") val payRate: String?,
    @SerializedName("bill_rate") val billRate: String?
) : Serializable
