/*
 * Location rules, reached through VenueValidator: coordinates pass validateLatLon first, then
 * street, city, province and postal code must be present.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Location

internal object LocationValidator : Function1<DSLValidator<Location>, Unit> {
    override fun invoke(validator: DSLValidator<Location>) {
      validator.validateLatLon(LocationCoordinates)
      validator.notNull(LocationStreet, LocationCity, LocationProvince, LocationPostalCode)
    }
}
