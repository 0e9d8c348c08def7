/*
 * Reads a GroupDetails start time as a java.util.Date, typed non-null.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.rimsky.GroupDetails
import java.util.Date

internal object GroupDetailsStartTime : (GroupDetails) -> Date {
    override fun invoke(groupDetails: GroupDetails) = groupDetails.startTime
}
