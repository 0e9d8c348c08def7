/*
 * Reads a shift's worker, which may be null, for the null check.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Shift
import com.evsara.sgcorex.model.identity.Worker

internal object ShiftWorkerGetter : (Shift) -> Worker? {
    override fun invoke(s: Shift): Worker? = s.worker
}
