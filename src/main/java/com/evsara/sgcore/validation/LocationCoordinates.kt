/*
 * Reads a location's coordinates for LocationValidator, which hands them to validateLatLon rather
 * than notNull.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Coordinates
import com.evsara.sgcorex.model.Location

internal object LocationCoordinates : Function1<Location, Coordinates?> {
    override fun invoke(value: Location) = value.coordinates
}
