package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.rimsky.GroupDetails

/**
 * Rules for [GroupDetails]
 */
object GroupDetailsValidator : RootValidator<GroupDetails>.() -> Unit {

    /**
     * The id is checked first, then required fields, then the pay-rate warning, then the nested
     * repeating-details rules.
     */
    override fun invoke(egd: RootValidator<GroupDetails>) {
        egd.checkId()
        egd.notNull(
            GroupDetailsNotNull1,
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
            GroupDetailsPayRateNegative,
            "payrate is negative",
            GroupDetailsPayRate)
        // Repeating details are validated twice: once through GroupDetailsRepeatingDetailsList
        // with GroupDetailsRepeatingDetailsRule, and again below through
        // GroupDetailsRepeatingDetailsProperty.
        egd.validate(GroupDetailsRepeatingDetailsList, validator = GroupDetailsRepeatingDetailsRule)
        egd.validate(GroupDetailsRepeatingDetailsProperty, true, GroupDetailsRepeatingDetailsValidator)
    }
}
