/*
 * Reads an event's title so EventValidator's notNull can require it.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Event

internal object EventTitle : Function1<Event, String?> {
    override fun invoke(value: Event) = value.title
}
