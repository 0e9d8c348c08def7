/*
 * Provides shared patterns for parsing dates and timestamps from order API strings.
 */
package com.evsara.sgcorex.model.order

import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

object Orders {
	const val LOCAL_DATE_FORMAT = "yyyy-MM-dd"
	val LOCAL_DATE_FORMATTER: DateTimeFormatter = DateTimeFormat.forPattern(LOCAL_DATE_FORMAT)!!
	/**
	 * The pattern has no zone, so parsing yields local date and time values.
	 */
	val LOCAL_DATETIME_FORMATTER: DateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss")!!
}
