package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.rimsky.linkedshifts.ShiftDaySummary

/**
 * Checks a ShiftDaySummary; DaySummaryRule6 runs against the value selected by DaySummaryRule5.
 */
internal object ShiftDaySummaryValidator : (RootValidator<ShiftDaySummary>) -> Unit {
    override fun invoke(ds: RootValidator<ShiftDaySummary>) {
        with(ds) {
            notNull(DaySummaryRule1, DaySummaryRule2, DaySummaryRule3, DaySummaryRule4)
            validate(DaySummaryRule5) { DaySummaryRule6(this) }
        }
    }
}
