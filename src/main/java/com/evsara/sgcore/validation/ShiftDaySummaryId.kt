/*
 * Returns a ShiftDaySummary's nullable id as a reusable function object.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.rimsky.linkedshifts.ShiftDaySummary

internal object ShiftDaySummaryId: (ShiftDaySummary) -> Int? {

    override fun invoke(summary: ShiftDaySummary) = summary.id
}
