package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Group
import java.util.Date

/**
 * End time getter, listed in GroupValidator's notNull right after GroupReportTime. Nothing here
 * compares it with the start time.
 */
internal object GroupEndTime : Function1<Group, Date?> {
  override fun invoke(value: Group) = value.endTime
}
