package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Location

/**
 * Postal code, which venue locations also require, through VenueLocationPostalCode.
 */
internal object ProfileLocationPostalCode : Function1<Location, String?> {
  override fun invoke(location: Location): String? = location.postalCode
}
