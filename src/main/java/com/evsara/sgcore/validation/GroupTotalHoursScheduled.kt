/*
 * Singleton function object that returns a group's total scheduled hours as a nullable BigDecimal.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Group
import java.math.BigDecimal

internal object GroupTotalHoursScheduled : (Group) -> BigDecimal? {

    override fun invoke(group: Group) = group.totalHoursScheduled
}
