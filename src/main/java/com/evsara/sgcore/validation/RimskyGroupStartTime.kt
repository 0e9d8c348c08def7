/*
 * Getter that reads a Group's start time, which may be null.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Group
import java.util.Date

internal object RimskyGroupStartTime : (Group) -> Date? {
    override fun invoke(group: Group): Date? {
        return group.startTime
    }
}
