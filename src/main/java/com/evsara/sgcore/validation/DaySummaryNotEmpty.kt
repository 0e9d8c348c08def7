/*
 * Predicate that is true when the given LocalDateTime list holds at least one element.
 */
package com.evsara.sgcore.validation

import org.joda.time.LocalDateTime

val DaySummaryNotEmpty: (List<LocalDateTime>) -> Boolean = {
    !it.isEmpty()
}
