/*
 * Reads an event's venue, which EventValidator checks through VenueValidator.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Event
import com.evsara.sgcorex.model.Venue

internal object EventVenue : Function1<Event, Venue?> {
    override fun invoke(value: Event) = value.venue
}
