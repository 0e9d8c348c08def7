/*
 * Gson model of optional group detail fields, all strings.
 */
package com.evsara.sgcorex.model.rimsky.linkedshifts

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so callers can set only some of them, and Gson skips null fields
 * unless it is configured to serialize nulls; the start and end times stay raw strings with no
 * format check.
 */
data class LinkedShiftsGroupDetails(
    @SerializedName("start_time")
    val startTime: String? = null,

    @SerializedName("end_time")
    val endTime: String? = null,

    @SerializedName("description")
    val description: String? = null,

    @SerializedName("on_site_contact_info")
    val onSiteContact: String? = null,

    @SerializedName("meeting_location_info")
    val meetingLocation: String? = null,

    @SerializedName("uniform")
    val uniform: String? = null,

    @SerializedName("equipment")
    val equipment: String? = null
)
