package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Location

internal object MainFragmentVenueLocationRules : Function1<DSLValidator<Location>,
    Unit> {
  override fun invoke(validator: DSLValidator<Location>) {
    // A venue location also gets checkId and validateLatLon before its null checks. The profile
    // location rules in RimskyProfileLocationRules run neither.
    validator.checkId()
    validator.validateLatLon(LocationCoordinates)
    validator.notNull(LocationCity, LocationProvince, LocationStreet,
        VenueLocationPostalCode)
  }
}
