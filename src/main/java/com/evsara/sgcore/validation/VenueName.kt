/*
 * Venue name getter, the only field VenueValidator's notNull requires.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Venue

internal object VenueName : Function1<Venue, String?> {
    override fun invoke(value: Venue) = value.name
}
