package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Coordinates
import com.evsara.sgcorex.model.Location

/**
 * The coordinates may be null even when the location itself is present.
 */
internal object LocationCoordinates : (Location) -> Coordinates? {

    override fun invoke(location: Location) = location.coordinates
}
