/*
 * Parses API date and time strings with the formatters in Orders, formats short date labels, and
 * derives scheduling facts from an order's first position. makeGroupSeries clusters that
 * position's groups into series. getSortedStartDateTimes flattens those series into ordered start
 * moments, and isLastMinute checks the earliest of them against the current time.
 */
package com.evsara.sgcorex.model.order

import com.evsara.sgcorex.model.rimsky.CompanyService
import org.joda.time.LocalDate
import org.joda.time.LocalDateTime

fun String.toDate(): LocalDate = LocalDate.parse(this, Orders.LOCAL_DATE_FORMATTER)

fun apiToLocalTime(time: String?) = time?.let { Orders.LOCAL_DATETIME_FORMATTER.parseLocalTime(it) }
fun apiToLocalDate(time: String?) = time?.let { Orders.LOCAL_DATETIME_FORMATTER.parseLocalDate(it) }

fun LocalDate.formatBrief(): String = toString("MMM d")

fun formatDatesOfSeries(series: List<MDOGroup>): String {
	// Throws on an empty series or a missing date; one group gives a label like "Mar 5", several
	// give "Mar 5 - Mar 9".
	val firstDate = series.first().getStartDate()!!.formatBrief()
	var dateStamp = firstDate
	if (series.size > 1) {
		val last = series.last().getEndDate()!!.formatBrief()
		dateStamp += " - $last"
	}
	return dateStamp
}

fun positionName(order: MDOrder, services: Map<Int, CompanyService>?) =
	services?.let { services[order.positionList.firstOrNull()?.serviceId] }?.name

fun MDOrder.makeGroupSeries(): List<List<MDOGroup>>? {
	MDOrderConstants.assertOnlyOnePositionAllowed()
	return positionList.firstOrNull()?.let { clusterGroupsIntoSeries(it) }
}

/**
 * Sorted list of the start date + time.
 */
fun MDOrder.getSortedStartDateTimes(): Set<LocalDateTime>? {
	// Groups without a start date are dropped, and equal start times collapse into one entry.
	return makeGroupSeries()?.flatten()
		?.mapNotNull { group -> group.getStartDate()?.toLocalDateTime(group.getStartLocalTime()) }
		?.toSortedSet()
}

/**
 * Compares first start date time to now + 48 hours isBefore.
 *
 * Returns false if start date time is null.
 */
fun MDOrder.isLastMinute(): Boolean {
	val sorted = getSortedStartDateTimes()
	// True when the earliest start is less than two days ahead or already past; a start tomorrow,
	// minus two days, falls before now.
	return sorted?.firstOrNull()?.minusDays(2)?.isBefore(LocalDateTime.now()) ?: false
}
