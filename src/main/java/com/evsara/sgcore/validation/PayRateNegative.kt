/*
 * Returns true when a pay rate, taken as a float, is below zero.
 */
package com.evsara.sgcore.validation

import java.math.BigDecimal

internal object PayRateNegative : (BigDecimal) -> Boolean {
    override fun invoke(bd: BigDecimal): Boolean = bd.toFloat() < 0
}
