/*
 * Reads a group's start time, for use as a validation selector.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Group
import java.util.Date

internal object GroupStartTimeGetter : (Group) -> Date {
    override fun invoke(g: Group): Date = g.startTime
}
