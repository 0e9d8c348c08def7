/*
 * Holds one job's details and turns them into display strings: a schedule label, the hourly rate,
 * company name with distance, the weekly pay range, map coordinates and whether the job has
 * started. Money goes through StringUtils with a US-locale currency format. Distances are rounded
 * up to one decimal place. Methods that take a Context use it only for localized unit suffixes
 * such as hour, week and miles.
 */
package com.evsara.sgcore.api.microservices.jobs

import android.content.Context
import com.evsara.sgcore.R
import com.evsara.sgcore.api.microservices.feedback.Feedback
import com.evsara.sgcore.util.StringUtils
import com.evsara.sgcorex.model.Coordinates
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Date
import java.util.Locale
import org.joda.time.LocalDate

data class JobDetailsModel(
    val status: JobStatus? = null,
    val jobID: String? = null,
    val jobHash: String? = null,
    val tenantId: String? = null,
    val positionID: String? = null,
    val position: String? = null,
    val positionDescription: String? = null,
    val positionRequirements: String? = null,
    val hourlyRate: String? = null,
    val companyName: String? = null,
    val companyLocationName: String? = null,
    val companyLocation: CompanyLocation? = null,
    val parkingAndTransportDetails: String? = null,
    val availableSchedules: ArrayList<Schedule>? = null,
    val onsiteContact: String? = null,
    val startDate: Date? = null,
    val endDate: Date? = null,
    val timeCollection: Boolean = false,
    val locationTimezone: String? = null,
    var feedbackOptionsSelected: ArrayList<Feedback> = ArrayList(),
    val requiresApplication: Boolean = false,
    var jobApplication: JobApplication? = null
) {
    /**
     * Returns null when there are no schedules, the single schedule's name when there is exactly
     * one, and otherwise the text the caller passes in.
     */
    fun getSingleOrMultipleScheduleText(multipleScheduleString: String): String? {
        if (availableSchedules.isNullOrEmpty()) return null

        return if (availableSchedules.size == 1) availableSchedules[0].name else multipleScheduleString
    }

    fun getModifiedHourlyRate(context: Context): String {
        return if (hourlyRate.isNullOrEmpty()) "" else getFormattedCurrency(hourlyRate.toDouble()) + "/" + context.getString(R.string.hr)
    }

    fun getModifiedLocationAndDistance(showCompany: Boolean, context: Context): String {
        val result = StringBuilder()
        var distanceDescription = ""

        if (showCompany) result.append(companyName ?: "")
        // This is false when showCompany is off or the name is null or empty, so the " - "
        // separator is left out.
        val hasCompanyName = result.isNotEmpty()

        val distance = companyLocation?.distanceFromEligibleLocation

        // A null or zero distance adds no text; company "Acme" with distance 2.31 gives "Acme -
        // 2.4 mi".
        if (distance != null && distance != 0.0) {
            distanceDescription = getFormattedMiles(distance) + " " + context.getString(R.string.mi)
            if (hasCompanyName) distanceDescription = " - $distanceDescription"
        }

        result.append(distanceDescription)

        return result.toString()
    }

    fun getWeeklyEstimates(context: Context): String? {
        // Starting lowest at MAX_VALUE and highest at 0.0 lets the first non-null estimate replace
        // the lowest value.
        var lowestWeeklyEstimateValue = java.lang.Double.MAX_VALUE
        var highestWeeklyEstimateValue = 0.0

        if (availableSchedules != null) {
            for (schedule in availableSchedules) {
                val currentWeeklyEstimate = schedule.estimatedTotalPayPerWeek

                if (currentWeeklyEstimate != null) {
                    if (currentWeeklyEstimate.toDouble() < lowestWeeklyEstimateValue) lowestWeeklyEstimateValue = currentWeeklyEstimate.toDouble()
                    if (currentWeeklyEstimate.toDouble() > highestWeeklyEstimateValue) highestWeeklyEstimateValue = currentWeeklyEstimate.toDouble()
                }
            }
        }

        // Both values unchanged means no schedule had an estimate. Estimates that are all zero
        // still reach the next branch and give a zero amount.
        if (lowestWeeklyEstimateValue == java.lang.Double.MAX_VALUE && highestWeeklyEstimateValue == 0.0) {
            return null
        } else if (lowestWeeklyEstimateValue == highestWeeklyEstimateValue) {
            return getFormattedCurrency(lowestWeeklyEstimateValue) + "/" + context.getString(R.string.wk)
        } else {
            return getFormattedCurrency(lowestWeeklyEstimateValue) + " - " + getFormattedCurrency(highestWeeklyEstimateValue) + "/" + context.getString(R.string.wk)
        }
    }

    val coordinates: Coordinates
        get() = Coordinates(companyLocation?.latitude?.toDoubleOrNull(), companyLocation?.longitude?.toDoubleOrNull(), 100f)

    private fun getFormattedMiles(preFormattedDistance: Double?): String {
        if (preFormattedDistance == null) return ""

        val result = preFormattedDistance
        // RoundingMode.UP rounds away from zero, so 2.31 becomes 2.4, and "#.#" drops a trailing
        // zero, so 3.0 shows as "3".
        return DecimalFormat("#.#").format(
            BigDecimal.valueOf(result).setScale(1, RoundingMode.UP)
        ).toString()
    }

    private fun getFormattedCurrency(number: Double): String? {
        return StringUtils.getSmartFormattedCurrency(number.toString(), NumberFormat.getCurrencyInstance(Locale.US))
    }

    val started: Boolean
        get() {
            // Compares against midnight today in the device's default zone, so a job that starts
            // today counts as started only from the next day.
            if (startDate != null) return startDate.before(LocalDate.now().toDate())

            return false
        }
}
