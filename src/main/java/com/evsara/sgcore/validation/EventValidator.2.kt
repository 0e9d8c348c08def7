package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Event

/**
 * An event needs its id checked, then its venue validated.
 */
internal object EventValidator : (DSLValidator<Event>) -> Unit {
    override fun invoke(ev: DSLValidator<Event>) {
        with(ev) {
            checkId()
            validate(EventVenueGetter) { VenueValidator(this) }
        }
    }
}
