/*
 * Validation rules for a day summary of linked shifts, applied through the root validator's DSL.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.rimsky.linkedshifts.ShiftDaySummary

/**
 * Checks a ShiftDaySummary; ShiftDaySummaryLocationRules runs against the value selected by
 * ShiftDaySummaryLocationSecond.
 */
internal object ShiftDaySummaryValidator : (RootValidator<ShiftDaySummary>) -> Unit {
    override fun invoke(validator: RootValidator<ShiftDaySummary>) {
        with(validator) {
            // The four fields are null-checked before the nested location rules on the next line
            // run.
            notNull(ShiftDaySummaryId, ShiftDaySummaryStartTime, ShiftDaySummaryEndTime, ShiftDaySummaryLocation)
            validate(ShiftDaySummaryLocationSecond) { ShiftDaySummaryLocationRules(this) }
        }
    }
}
