/*
 * Reads the event a group belongs to, as a validation selector.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Event
import com.evsara.sgcorex.model.Group

internal object GroupEventGetter : (Group) -> Event {
    override fun invoke(g: Group): Event = g.event
}
