package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Group

/**
 * Group rules: the group needs an id, a non-blank title and both times present. It is the root of
 * validatorForRimskyGroup and runs nested under a shift too, and it hands the event part to
 * EventValidator.
 */
internal object GroupValidator : Function1<DSLValidator<Group>, Unit> {
  override fun invoke(root: DSLValidator<Group>) {
    root.checkId()
    root.ensure(GroupTitleGetter, NonBlankTitle)
    root.notNull(
      RimskyGroupStartTime,
      GroupWaitlistable,
      GroupAvailable,
      GroupClaimed,
      GroupWaitlisted,
      GroupReportTime,
      GroupEndTime,
      GroupPayRate,
      GroupTitle
    )
    // Registered with warnIfCondition, not ensure like the title check.
    root.warnIfCondition(GroupPayRateGetter, "payrate is negative", PayRateNegative)
    root.ensure(RimskyGroupTotalHoursScheduled, RimskyGroupTotalHoursNonNegative)
    root.validateEach(RimskyGroupShifts, false, RimskyGroupShiftValidator)
    root.validate(RimskyGroupSeries, true, RimskyGroupSeriesValidator)
    root.validate(RimskyGroupEvent, false, EventValidator)
  }
}
