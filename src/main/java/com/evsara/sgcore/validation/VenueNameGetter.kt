/*
 * Reads a venue's name, for use as a validation selector.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Venue

internal object VenueNameGetter : (Venue) -> String {
    override fun invoke(v: Venue): String = v.name
}
