package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Event

internal object MainFragmentEventRules : Function1<DSLValidator<Event>, Unit> {
  /**
   * EventVenue must yield a Venue, since MainFragmentVenueRules validates DSLValidator<Venue>. The
   * id and the non-null check run first.
   */
  override fun invoke(validator: DSLValidator<Event>) {
    validator.checkId()
    validator.notNull(EventTitle)
    validator.validate(EventVenue, false,
        MainFragmentVenueRules)
  }
}
