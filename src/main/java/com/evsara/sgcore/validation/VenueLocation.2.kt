package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Location
import com.evsara.sgcorex.model.Venue

/**
 * The location is declared non-null, unlike most accessors in this package.
 */
internal object VenueLocation : (Venue) -> Location {

    override fun invoke(venue: Venue) = venue.location
}
