/*
 * Reads a group's end time, for use as a validation selector.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Group
import java.util.Date

internal object GroupEndTimeGetter : (Group) -> Date {
    override fun invoke(g: Group): Date = g.endTime
}
