/*
 * Singleton function object that returns a group's start time, which may be null.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Group
import java.util.Date

internal object GroupStartTime : (Group) -> Date? {

    override fun invoke(group: Group) = group.startTime
}
