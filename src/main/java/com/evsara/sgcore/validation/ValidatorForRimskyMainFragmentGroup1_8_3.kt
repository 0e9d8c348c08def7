package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Venue

internal object ValidatorForRimskyMainFragmentGroup1_8_3 : Function1<DSLValidator<Venue>, Unit> {
  /**
   * Venue rules: VenueName must be non-null, then the value from VenueLocation goes to the nested
   * _8_3_3 location rules.
   */
  override fun invoke(validator: DSLValidator<Venue>) {
    validator.notNull(VenueName)
    validator.validate(VenueLocation, false,
        ValidatorForRimskyMainFragmentGroup1_8_3_3)
  }
}
