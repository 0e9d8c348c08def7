/*
 * Reads a group's pay rate and treats a missing rate as zero.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Group
import java.math.BigDecimal

internal object GroupPayRateGetter : (Group) -> BigDecimal {
    override fun invoke(g: Group): BigDecimal = g.payRate ?: BigDecimal.ZERO
}
