/*
 * Reads a shift's group, which may be null, for the null check.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Group
import com.evsara.sgcorex.model.Shift

internal object ShiftGroupGetter : (Shift) -> Group? {
    override fun invoke(s: Shift): Group? = s.group
}
