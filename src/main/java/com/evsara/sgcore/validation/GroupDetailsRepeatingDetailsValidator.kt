/*
 * Declares the checks on a GroupDetails.RepeatingDetails by passing getter and predicate objects
 * to one DSLValidator, with the calls made in a fixed order. A notNull call covers nine getters.
 * An ensure call pairs the day-summary getter with DaySummaryNotEmpty. Two warnIfCondition calls
 * then pair the available and claimed shift counts with negative-int predicates and message text.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.rimsky.GroupDetails

/**
 * Rules for [GroupDetails.RepeatingDetails]
 */
internal object GroupDetailsRepeatingDetailsValidator : (DSLValidator<GroupDetails.RepeatingDetails>) -> Unit {
    override fun invoke(validator: DSLValidator<GroupDetails.RepeatingDetails>) {
        validator.notNull(
            RepeatingDetailsAvailableShiftCount,
            RepeatingDetailsClaimedShiftCount,
            RepeatingDetailsDaySummary,
            RepeatingDetailsFirstStartTime,
            RepeatingDetailsHasSameStartTimes,
            RepeatingDetailsLastMinute,
            RepeatingDetailsLastStartTime,
            RepeatingDetailsRemainingShiftCount,
            RepeatingDetailsSeriesStarted)
        validator.ensure(
            RepeatingDetailsDaySummary2,
            DaySummaryNotEmpty)
        // Each warning pairs a getter, a message and a predicate; the claimed-count line follows
        // the same pattern with its own objects.
        validator.warnIfCondition(RepeatingDetailsAvailableShiftCount2, "shiftcount <0", IsNegativeInt)
        validator.warnIfCondition(RepeatingDetailsClaimedShiftCount2, "claimed shiftcount <0", IsNegativeInt2)
    }
}
