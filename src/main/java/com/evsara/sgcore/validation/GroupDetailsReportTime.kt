/*
 * Getter that reads the report time of a GroupDetails, which may be null.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.rimsky.GroupDetails
import java.util.Date

internal object GroupDetailsReportTime : (GroupDetails) -> Date? {
    override fun invoke(gd: GroupDetails): Date? = gd.reportTime
}
