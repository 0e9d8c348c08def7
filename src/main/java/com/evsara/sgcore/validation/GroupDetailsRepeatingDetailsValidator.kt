package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.rimsky.GroupDetails

/**
 * Rules for [GroupDetails.RepeatingDetails]
 */
internal object GroupDetailsRepeatingDetailsValidator : DSLValidator<GroupDetails.RepeatingDetails>.() -> Unit {
    /**
     * Used by GroupDetailsValidator for the repeating-details property. Rules run in call order:
     * the nine null checks, then the ensure rule, then the two count warnings.
     */
    override fun invoke(frd: DSLValidator<GroupDetails.RepeatingDetails>) {
        frd.notNull(
            RepeatingDetailsNotNull1,
            RepeatingDetailsNotNull2,
            RepeatingDetailsNotNull3,
            RepeatingDetailsNotNull4,
            RepeatingDetailsNotNull5,
            RepeatingDetailsNotNull6,
            RepeatingDetailsNotNull7,
            RepeatingDetailsNotNull8,
            RepeatingDetailsNotNull9)
        frd.ensure(
            RepeatingDetailsEnsureCondition,
            RepeatingDetailsEnsureProperty)
        // Negative shift and claimed counts are reported through warnIfCondition with these
        // messages, separate from the notNull and ensure rules.
        frd.warnIfCondition(RepeatingDetailsShiftCountCondition, "shiftcount <0", RepeatingDetailsShiftCount)
        frd.warnIfCondition(RepeatingDetailsClaimedCountCondition, "claimed shiftcount <0", RepeatingDetailsClaimedCount)
    }
}
