/*
 * Boolean checks that decide whether model objects carry their required data. Each check returns
 * true only when every listed field is non-null and not blank. Any missing or whitespace-only
 * field makes the whole check false.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Venue
import com.evsara.sgcorex.model.rimsky.PastShift

fun isValidVenue(venue: Venue): Boolean {
    return venue.name != null && !venue.name!!.isBlank() && venue.location.street != null && !venue.location.street!!.isBlank() && venue.location.city != null && !venue.location.city!!.isBlank() && venue.location.province != null && !venue.location.province!!.isBlank() && venue.location.postalCode != null && !venue.location.postalCode!!.isBlank()
}

/**
 * recent only needs to be present, whatever its value, while groupId must be strictly positive, so
 * a groupId of 0 fails.
 */
fun isValidPastShift(pastShift: PastShift): Boolean {
    return pastShift.startTime != null && !pastShift.startTime!!.isBlank()
            && pastShift.readableOutcome != null && !pastShift.readableOutcome!!.isBlank()
            && pastShift.title != null && !pastShift.title!!.isBlank()
            && pastShift.recent != null
            && pastShift.groupId != null && pastShift.groupId!! > 0
}
