/*
 * Singleton selector returning a Location's nullable postal code, used by
 * LocationNotNullValidator.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Location

internal object LocationPostalCode : Function1<Location, String?> {
    override fun invoke(value: Location) = value.postalCode
}
