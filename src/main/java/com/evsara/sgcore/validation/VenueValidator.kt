/*
 * Venue rules applied by EventValidator: a name is required, then LocationValidator checks the
 * location.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Venue

internal object VenueValidator : Function1<DSLValidator<Venue>, Unit> {
  override fun invoke(root: DSLValidator<Venue>) {
    root.notNull(VenueName)
    root.validate(VenueLocation, false, LocationValidator)
  }
}
