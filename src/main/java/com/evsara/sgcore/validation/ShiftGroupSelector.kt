/*
 * Selects a shift's group as a non-null type for nested group validation.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Group
import com.evsara.sgcorex.model.Shift

internal object ShiftGroupSelector : (Shift) -> Group {
    override fun invoke(s: Shift) = s.group
}
