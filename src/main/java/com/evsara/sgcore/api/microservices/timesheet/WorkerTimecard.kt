/*
 * Models one timecard entry read by Gson through the SerializedName keys, and converts it into
 * other models the app uses. Labor hours from the metadata are split into whole hours and leftover
 * minutes, and the status string is mapped to display text through an Android Context. The
 * model_type value decides which conversion returns non-null: job-type entries yield a Job or,
 * when a timecard id is present, a Timecard, while shift-type entries yield a ShiftAssignment. All
 * properties are read-only, so each conversion builds a new object from the current fields.
 */
package com.evsara.sgcore.api.microservices.timesheet

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.evsara.sgcore.api.microservices.jobs.Job
import com.evsara.sgcore.api.microservices.jobs.JobTemplate
import com.evsara.sgcore.api.microservices.timeclock.Timecard
import com.evsara.sgcore.util.kotlin.capitalizeFirst
import java.io.Serializable
import java.math.BigDecimal

data class WorkerTimecard(
    @SerializedName("amended")
    val amended: Boolean,
    @SerializedName("breaks")
    val breaks: List<Break>,
    @SerializedName("clock_in")
    val clockIn: String?,
    @SerializedName("clock_out")
    val clockOut: String?,
    @SerializedName("extended_data")
    val metadata: TimecardMetadata,
    @SerializedName("model_id")
    val modelId: String,
    @SerializedName("model_type")
    val type: String,
    @SerializedName("outcome")
    val outcome: WorkerTimecardOutcome?,
    @SerializedName("pay_rate")
    val payRate: String,
    @SerializedName("status")
    val status: String,
    @SerializedName("tenant_id")
    val tenantId: String,
    @SerializedName("timecard_id")
    val timecardId: String?,
    @SerializedName("work_date")
    val date: String,
    @SerializedName("work_location_tz")
    val timezone: String,
    @SerializedName("updated_at")
    val updatedAt: String?
) : Serializable {

    companion object {
        const val MEAL_BREAK = "meal_break"
        /**
         * Sixty minutes per hour, used by minutes() to turn the fractional part of an hour into
         * minutes.
         */
        private val minutesPerHour = BigDecimal(60)
    }

    /**
     * Converts laborHours to a BigDecimal and drops the fraction with divideToIntegralValue, so
     * 7.75 gives 7; returns null when the metadata has no labor hours.
     */
    fun hours(): BigDecimal? {
        metadata.laborHours?.let {
            return BigDecimal(it).divideToIntegralValue(BigDecimal.ONE)
        }
        return null
    }

    /**
     * Takes the fraction left after dividing by one and scales it by 60, so 7.75 leaves 0.75 and
     * gives 45.00; nothing is rounded, and remainder keeps the sign of a negative value.
     */
    fun minutes(): BigDecimal? {
        metadata.laborHours?.let {
            val hours = BigDecimal(it)
            val fraction = hours.remainder(BigDecimal.ONE)
            return fraction.multiply(minutesPerHour)
        }
        return null
    }

    /**
     * The closed status is shown with the approved text, and any status not listed is passed
     * through capitalizeFirst instead of a string resource.
     */
    fun displayStatus(context: Context): String {
        return when (status) {
            TimecardStatus.pending.value -> context.getString(TimecardStatus.pending.displayTextId)
            TimecardStatus.approved.value, TimecardStatus.closed.value -> context.getString(
                TimecardStatus.approved.displayTextId
            )
            TimecardStatus.incomplete.value -> context.getString(TimecardStatus.incomplete.displayTextId)
            else -> status.capitalizeFirst()
        }
    }

    fun getJob(): Job? {
        if (type == TimecardType.JOB.type) {
            val jobTemplate = JobTemplate(
                positionName = metadata.positionName,
                positionPayRate = payRate,
                companyName = metadata.companyName,
                companyLocationName = metadata.locationName
            )
            return Job(
                jobID = modelId,
                jobTemplate = jobTemplate,
                tenantID = tenantId
            )
        }
        return null
    }

    /**
     * Optional metadata fields are assigned only when present, so ShiftAssignment keeps its own
     * values for missing ones. Inside apply, tenantId is qualified with this@WorkerTimecard
     * because the unqualified name would refer to the assignment's own property.
     */
    fun getShiftAssignment(): ShiftAssignment? {
        if (type == TimecardType.SHIFT.type) {
            return ShiftAssignment().apply {
                metadata.positionName?.let { position = it }
                metadata.companyName?.let { company = it }
                hourlyPayRate = payRate
                metadata.locationName?.let { location = it }
                tenantId = this@WorkerTimecard.tenantId
            }
        }
        return null
    }

    /**
     * Needs both a job type and a non-null timecardId; the null check also lets timecardId be
     * passed as the first, non-null argument. Breaks are converted one by one with
     * getTimeclockBreak, and constructor slots this entry has no data for receive null.
     */
    fun getTimecard(): Timecard? {
        return if (type == TimecardType.JOB.type && timecardId != null) {
            Timecard(
                timecardId,
                TimecardType.JOB,
                modelId,
                date,
                clockIn,
                clockOut,
                breaks.map { it.getTimeclockBreak() },
                null,
                status,
                null,
                null,
                null,
                amended,
                null,
                updatedAt,
                timezone,
                null,
                payRate,
                null
            )
        } else {
            null
        }
    }
}
