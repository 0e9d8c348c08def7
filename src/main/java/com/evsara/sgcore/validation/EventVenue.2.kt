package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Event
import com.evsara.sgcorex.model.Venue

/**
 * The venue may be null, and the accessor does not substitute a default.
 */
internal object EventVenue : (Event) -> Venue? {

    override fun invoke(event: Event) = event.venue
}
