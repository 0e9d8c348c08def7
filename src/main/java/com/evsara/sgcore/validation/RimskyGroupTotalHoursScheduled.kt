/*
 * Getter returning a Group's totalHoursScheduled as a nullable BigDecimal, the value the
 * non-negative predicate tests.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Group
import java.math.BigDecimal

internal object RimskyGroupTotalHoursScheduled : (Group) -> BigDecimal? {
    override fun invoke(group: Group): BigDecimal? {
        return group.totalHoursScheduled
    }
}
