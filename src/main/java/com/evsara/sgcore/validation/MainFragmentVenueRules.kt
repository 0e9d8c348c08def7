package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Venue

internal object MainFragmentVenueRules : Function1<DSLValidator<Venue>, Unit> {
  /**
   * Venue rules: VenueName must be non-null, then the value from VenueLocation goes to the nested
   * MainFragmentVenueLocationRules.
   */
  override fun invoke(validator: DSLValidator<Venue>) {
    validator.notNull(VenueName)
    validator.validate(VenueLocation, false,
        MainFragmentVenueLocationRules)
  }
}
