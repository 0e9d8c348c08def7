package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Event

/**
 * The event title is a non-null String, and the accessor adds no checks.
 */
internal object EventTitle : (Event) -> String {

    override fun invoke(event: Event) = event.title
}
