/*
 * Reads a venue's location, which VenueValidator hands to LocationValidator for nested checks.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Location
import com.evsara.sgcorex.model.Venue

internal object VenueLocation : Function1<Venue, Location?> {
    override fun invoke(value: Venue) = value.location
}
