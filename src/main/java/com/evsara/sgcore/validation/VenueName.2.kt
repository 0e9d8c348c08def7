package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Venue

/**
 * The venue name is a non-null String, exposed as a reusable function object.
 */
internal object VenueName : (Venue) -> String {

    override fun invoke(venue: Venue) = venue.name
}
