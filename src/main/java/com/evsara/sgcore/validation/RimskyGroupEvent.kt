/*
 * Getter returning a Group's event, typed nullable so an absent one yields null.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Event
import com.evsara.sgcorex.model.Group

internal object RimskyGroupEvent : (Group) -> Event? {
    override fun invoke(group: Group): Event? {
        return group.event
    }
}
