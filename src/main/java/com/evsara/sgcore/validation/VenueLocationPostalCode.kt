/*
 * Returns a location's postal code as stored, which may be null.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Location

internal object VenueLocationPostalCode : Function1<Location, String?> {
  override fun invoke(location: Location): String? = location.postalCode
}
