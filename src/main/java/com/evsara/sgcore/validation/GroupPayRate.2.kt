package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Group
import java.math.BigDecimal

/**
 * The pay rate is a nullable BigDecimal, returned with no rounding or scale change.
 */
internal object GroupPayRate : (Group) -> BigDecimal? {

    override fun invoke(group: Group) = group.payRate
}
