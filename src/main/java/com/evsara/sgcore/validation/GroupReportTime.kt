/*
 * Report time getter, listed in GroupValidator's notNull just before GroupEndTime.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Group
import java.util.Date

internal object GroupReportTime : Function1<Group, Date?> {
  override fun invoke(value: Group) = value.reportTime
}
