package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Group

/**
 * The group needs an id, a non-blank title and both times present.
 */
internal object GroupValidator : (DSLValidator<Group>) -> Unit {
    override fun invoke(gv: DSLValidator<Group>) {
        with(gv) {
            checkId()
            ensure(GroupTitleGetter, NonBlankTitle)
            notNull(GroupStartTimeGetter)
            notNull(GroupEndTimeGetter)
            // Registered with warnIfCondition, not ensure like the title check.
            warnIfCondition(GroupPayRateGetter, "payrate is negative", PayRateNegative)
            validate(GroupEventGetter) { EventValidator(this) }
        }
    }
}
