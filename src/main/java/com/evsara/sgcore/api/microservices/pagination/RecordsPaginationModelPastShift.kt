/*
 * Describes one past shift record, mapped from JSON through Gson names, parcelable through
 * Parcelize, and sortable by start time. compareTo parses each record's start string in that
 * record's own timezone via SGDateUtils and puts later starts first; a record missing either start
 * time or either timezone compares as 0.
 */
package com.evsara.sgcore.api.microservices.pagination

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

import com.google.gson.annotations.SerializedName
import com.evsara.sgcorex.util.SGDateUtils

@Parcelize
@SuppressLint("ParcelCreator")
data class RecordsPaginationModelPastShift (

        @SerializedName("id")
        val groupId: Int? = null,

        @SerializedName("venue_name")
        val venueName: String? = null,

        @SerializedName("service_name")
        val serviceName: String? = null,

        val timezone: String? = null,

        @SerializedName("scheduled_start_time")
        val scheduledStartTime: String? = null,

        @SerializedName("scheduled_end_time")
        val scheduledEndTime: String? = null,

        val client: String? = null,

        @SerializedName("tenant_id")
        val tenantId: Int? = null,

        @SerializedName("tenant_name")
        val tenantName: String? = null
) : Parcelable, Comparable<RecordsPaginationModelPastShift> {
        // Orders by start time, latest first
        override fun compareTo(other: RecordsPaginationModelPastShift): Int {
                // Needs both start times and both records' timezones.
                if (scheduledStartTime != null && other.scheduledStartTime != null && other.timezone != null) {
                        // The receiver's own timezone is only checked here; if it is null the let
                        // block is skipped and control falls through to return 0.
                        timezone?.let { ownTimezone ->
                                val scheduledStartDateTime = SGDateUtils.convertStringToDateTime(scheduledStartTime, ownTimezone)
                                // other.timezone is known to be non-null here.
                                @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
                                val otherDateTime = SGDateUtils.convertStringToDateTime(other.scheduledStartTime, other.timezone)

                                // Comparison is reversed: if this starts at 10:00 and other at
                                // 09:00, other compared to this is negative, so this sorts first.
                                return otherDateTime.compareTo(scheduledStartDateTime)
                        }
                }
                // Returning zero makes a record with missing data tie with every other record.
                return 0
        }
}
