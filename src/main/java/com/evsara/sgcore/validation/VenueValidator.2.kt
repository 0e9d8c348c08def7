package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Venue

/**
 * The venue's name is the only field this validator touches.
 */
internal object VenueValidator : (DSLValidator<Venue>) -> Unit {
    override fun invoke(vv: DSLValidator<Venue>) {
        vv.maybe(VenueNameGetter)
    }
}
