package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Event

/**
 * Event rules, which GroupValidator applies to the value returned by RimskyGroupEvent.
 */
internal object EventValidator : Function1<DSLValidator<Event>, Unit> {
    override fun invoke(root: DSLValidator<Event>) {
        root.checkId()
        root.notNull(EventTitle)
        root.validate(EventVenue, false, VenueValidator)
    }
}
