/*
 * Maps one group listing from JSON through Gson, binding each snake_case key to a property; times,
 * pay and timezone stay as raw Strings.
 */
package com.evsara.sgcorex.model

import com.google.gson.annotations.SerializedName

/**
 * All eighteen properties are read-only, non-nullable and without defaults, so the constructor
 * must receive every value, including a Coordinates object.
 */
class NewGroup(
    @SerializedName("group_id")
    val groupId: Int,
    @SerializedName("group_title")
    val groupTitle: String,
    @SerializedName("event_title")
    val eventTitle: String,
    @SerializedName("tenant_id")
    val tenantId: Int,
    @SerializedName("tenant_name")
    val tenantName: String,
    @SerializedName("is_repeating")
    val isRepeating: Boolean,
    @SerializedName("total_projected_gross_pay")
    val totalProjectedGrossPay: String,
    @SerializedName("venue_name")
    val venueName: String,
    @SerializedName("service_name")
    val serviceName: String,
    @SerializedName("coordinates")
    val coordinates: Coordinates,
    @SerializedName("timezone")
    val timezone: String,
    @SerializedName("start_time")
    val startTime: String,
    @SerializedName("end_time")
    val endTime: String,
    @SerializedName("pay_rate")
    val payRate: String,
    @SerializedName("is_claimed")
    val isClaimed: Boolean,
    @SerializedName("is_waitlistable")
    val isWaitlistable: Boolean,
    @SerializedName("is_on_waitlist")
    val isOnWaitlist: Boolean,
    @SerializedName("is_available")
    val isAvailable: Boolean
) : Identifiable {
    /**
     * Implements Identifiable by returning groupId, so identity follows the group_id key.
     */
    override fun getId() = groupId
}
