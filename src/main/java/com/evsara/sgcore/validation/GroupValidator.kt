package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Group

/**
 * Group rules: unlike the nested validators it takes a RootValidator, and it hands the event part
 * to EventValidator.
 */
internal object GroupValidator : Function1<RootValidator<Group>, Unit> {
  override fun invoke(root: RootValidator<Group>) {
    root.checkId()
    root.notNull(
      GroupRule1,
      GroupWaitlistable,
      GroupAvailable,
      GroupClaimed,
      GroupWaitlisted,
      GroupReportTime,
      GroupEndTime,
      GroupPayRate,
      GroupTitle
    )
    root.ensure(GroupRule10, GroupRule11)
    root.validateEach(GroupRule12, false, GroupRule13)
    root.validate(GroupRule14, true, GroupRule15)
    root.validate(GroupRule16, false, EventValidator)
  }
}
