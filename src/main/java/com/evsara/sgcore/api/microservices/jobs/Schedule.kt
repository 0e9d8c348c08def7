/*
 * Gson-mapped schedule that turns its own fields into display text through Android string
 * resources. getReadableSchedule builds an HTML-tagged summary from name, description and weekly
 * hours. getReadableStartDateTitle formats the earliestStartDate entries with SGDateUtils, and for
 * more than one entry uses the two private min/max scans. Both only read fields, so they can be
 * called in any order.
 */
package com.evsara.sgcore.api.microservices.jobs

import android.content.Context

import com.google.gson.annotations.SerializedName
import com.evsara.sgcore.R
import com.evsara.sgcorex.util.SGDateUtils

import java.util.ArrayList
import java.util.Date

data class Schedule(
        @SerializedName("schedule_id") val scheduleID: String? = null,
        @SerializedName("schedule_name") val name: String? = null,
        @SerializedName("schedule_description") val description: String? = null,
        @SerializedName("schedule_onsite_contact") val onSiteContact: String? = null,
        @SerializedName("earliest_start_dates") var earliestStartDate: ArrayList<EarliestStartDate>? = null,
        @SerializedName("estimated_hours_per_week") val estimatedHoursPerWeek: String? = null,
        @SerializedName("estimated_total_pay_per_week") val estimatedTotalPayPerWeek: String? = null,
        @SerializedName("earliest_configured_start_date") val earliestConfiguredStartDate: Date? = null,
        @SerializedName("latest_configured_start_date") val latestConfiguredStartDate: Date? = null
) {
    /**
     * Each part is appended only when its field is non-null, so an all-null schedule yields an
     * empty string.
     */
    fun getReadableSchedule(context: Context): String {
        val builder = StringBuilder()
        if (name != null) {
            builder.append("<b>$name</b>")
        }
        if (description != null) {
            builder.append("<br/>$description")
        }
        // Example: hours "20" appends two line breaks, then the estimated-hours label, a space,
        // 20, a space and the hours label.
        if (estimatedHoursPerWeek != null) {
            builder.append("<br/><br/>" + context.getString(R.string.estimated_hours_per_week)
                    + " "
                    + estimatedHoursPerWeek
                    + " "
                    + context.getString(R.string.hours))
        }
        return builder.toString()
    }

    fun getReadableStartDateTitle(context: Context): String? {
        // A null list counts as size 0. Exactly one entry gives the start-on text joined directly
        // to the formatted date, with no space added here.
        if (earliestStartDate?.size ?: 0 == 1) {
            return context.getString(R.string.start_on) + SGDateUtils.shortMonthDayFormatSlashes(earliestStartDate?.get(0)?.earliestStartDate)
        } else if ((earliestStartDate?.size ?: 0) > 1) {
            val startDate = findEarliestStartDate(earliestStartDate)
            val endDate = findLatestStartDate(earliestStartDate)
            return context.getString(R.string.start_between) + " " + SGDateUtils.shortMonthDayFormatSlashes(startDate) + " - " + SGDateUtils.shortMonthDayFormatSlashes(endDate)
        }
        // A null or empty list returns null.
        return null
    }

    private fun findEarliestStartDate(dates: ArrayList<EarliestStartDate>?): Date? {
        var date: Date? = null
        for (d in dates ?: ArrayList<EarliestStartDate>()) {
            // While date is still null, any entry is taken, even one with a null date, so leading
            // nulls are overwritten. Later null dates fail the == true test and are skipped.
            if (date == null || d.earliestStartDate?.before(date) == true) {
                date = d.earliestStartDate
            }
        }
        return date
    }

    private fun findLatestStartDate(dates: ArrayList<EarliestStartDate>?): Date? {
        var date: Date? = null
        for (d in dates ?: ArrayList<EarliestStartDate>()) {
            // Works like the earliest scan but uses after. For example, dates 3, 1, 5 end at 5.
            if (date == null || d.earliestStartDate?.after(date) == true) {
                date = d.earliestStartDate
            }
        }
        return date
    }
}
