package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Group

/**
 * Root of the Group rules; every nested rule below is reached from here.
 */
internal object MainFragmentGroupRules : Function1<RootValidator<Group>, Unit> {
  override fun invoke(validator: RootValidator<Group>) {
    validator.checkId()
    validator.notNull(GroupStartTime, GroupEndTime, GroupTitle)
    validator.maybe(GroupReportTime, GroupPayRate, GroupTotalHoursScheduled)
    // GroupEvent must yield an Event, since MainFragmentEventRules takes DSLValidator<Event>. It is
    // passed false, unlike the waitlist and the group series.
    validator.validate(GroupEvent, false,
        MainFragmentEventRules)
    validator.validateEach(GroupWaitlistEntries, true,
        WaitlistEntryValidator)
    validator.validate(GroupGroupSeries, true, GroupSeriesValidator)
  }
}
