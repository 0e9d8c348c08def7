/*
 * Singleton function object that returns a group's event, or null when it has none.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Event
import com.evsara.sgcorex.model.Group

internal object GroupEvent : (Group) -> Event? {

    override fun invoke(group: Group) = group.event
}
