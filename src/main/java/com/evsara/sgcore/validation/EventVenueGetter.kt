/*
 * Reads the venue of an event, for use as a validation selector.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Event
import com.evsara.sgcorex.model.Venue

internal object EventVenueGetter : (Event) -> Venue {
    override fun invoke(e: Event): Venue = e.venue
}
