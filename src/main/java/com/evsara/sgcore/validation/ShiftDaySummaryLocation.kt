/*
 * Returns a ShiftDaySummary's nullable location as a function object for validation calls.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Location
import com.evsara.sgcorex.model.rimsky.linkedshifts.ShiftDaySummary

internal object ShiftDaySummaryLocation: (ShiftDaySummary) -> Location? {

    override fun invoke(summary: ShiftDaySummary) = summary.location
}
