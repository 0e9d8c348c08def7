/*
 * Singleton selector returning a Location's nullable street, used by LocationNotNullValidator.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Location

internal object LocationStreet : Function1<Location, String?> {
    override fun invoke(value: Location) = value.street
}
