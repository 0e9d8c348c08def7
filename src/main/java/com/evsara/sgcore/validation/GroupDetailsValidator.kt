/*
 * Registers the rules for a root GroupDetails on a RootValidator, in this order: an id check, then
 * notNull over six getters. Next come notNullOrBlank over the three text getters and a
 * warnIfCondition on pay rate using NegativeFloat. Last, a nested validate call hands the
 * repeating details to GroupDetailsRepeatingDetailsValidator.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.rimsky.GroupDetails

/**
 * Rules for [GroupDetails]
 */
object GroupDetailsValidator : (RootValidator<GroupDetails>) -> Unit {

    override fun invoke(validator: RootValidator<GroupDetails>) {
        validator.checkId()
        validator.notNull(
            GroupDetailsStartTime,
            GroupDetailsEndTime,
            GroupDetailsReportTime,
            GroupDetailsUniform,
            GroupDetailsNotes,
            GroupDetailsLocation)
        validator.notNullOrBlank(
            GroupDetailsTitle,
            GroupDetailsVenueName,
            GroupDetailsEventTitle)
        validator.warnIfCondition(
            GroupDetailsPayRate,
            "payrate is negative",
            NegativeFloat)
        validator.validate(GroupDetailsRepeatingDetails, true, GroupDetailsRepeatingDetailsValidator)
    }
}
