package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Group
import java.math.BigDecimal

/**
 * BigDecimal? pay rate getter, listed in GroupValidator's notNull call, returned with no rounding
 * or scale change.
 */
internal object GroupPayRate : Function1<Group, BigDecimal?> {
  override fun invoke(value: Group) = value.payRate
}
