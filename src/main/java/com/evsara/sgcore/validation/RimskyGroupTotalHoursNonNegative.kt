/*
 * Predicate true for zero or positive hours; compareTo ignores scale, so 0.00 passes.
 */
package com.evsara.sgcore.validation

import java.math.BigDecimal

internal object RimskyGroupTotalHoursNonNegative : (BigDecimal) -> Boolean {
    override fun invoke(totalHours: BigDecimal): Boolean = totalHours.compareTo(BigDecimal.ZERO) >= 0
}
