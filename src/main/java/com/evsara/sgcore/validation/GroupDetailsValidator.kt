package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.rimsky.GroupDetails

/**
 * Rules for [GroupDetails]
 */
object GroupDetailsValidator : (RootValidator<GroupDetails>) -> Unit {

    /**
     * The id is checked first, then required fields, then the pay-rate warning, then the nested
     * repeating-details rules.
     */
    override fun invoke(egd: RootValidator<GroupDetails>) {
        egd.checkId()
        egd.notNull(
            GroupDetailsStartTime,
            GroupDetailsEndTime,
            GroupDetailsReportTime,
            GroupDetailsUniform,
            GroupDetailsNotes,
            GroupDetailsLocation)
        // These three use notNullOrBlank, unlike uniform and notes, which use only notNull.
        egd.notNullOrBlank(
            GroupDetailsTitle,
            GroupDetailsVenueName,
            GroupDetailsEventTitle)
        egd.warnIfCondition(
            GroupDetailsPayRate,
            "payrate is negative",
            NegativeFloat)
        egd.validate(GroupDetailsRepeatingDetails, true, GroupDetailsRepeatingDetailsValidator)
    }
}
