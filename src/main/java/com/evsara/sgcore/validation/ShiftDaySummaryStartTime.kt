/*
 * Returns a ShiftDaySummary's nullable start time as a function object for validation calls.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.rimsky.linkedshifts.ShiftDaySummary
import org.joda.time.LocalDateTime

internal object ShiftDaySummaryStartTime: (ShiftDaySummary) -> LocalDateTime? {

    override fun invoke(summary: ShiftDaySummary) = summary.startTime
}
