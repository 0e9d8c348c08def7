package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Group
import java.util.Date

/**
 * The end time is nullable, and nothing here compares it with the start time.
 */
internal object GroupEndTime : (Group) -> Date? {

    override fun invoke(group: Group) = group.endTime
}
