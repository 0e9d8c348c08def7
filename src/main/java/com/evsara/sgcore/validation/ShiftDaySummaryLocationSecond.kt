package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Location
import com.evsara.sgcorex.model.rimsky.linkedshifts.ShiftDaySummary

// Location accessor used for the nested location validation.
internal object ShiftDaySummaryLocationSecond: (ShiftDaySummary) -> Location? {

    /**
     * Reads the same field as ShiftDaySummaryLocation; null means no location.
     */
    override fun invoke(summary: ShiftDaySummary) = summary.location
}
