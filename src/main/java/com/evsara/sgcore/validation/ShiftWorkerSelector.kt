/*
 * Selects a shift's worker as a non-null type for nested validation.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Shift
import com.evsara.sgcorex.model.identity.Worker

internal object ShiftWorkerSelector : (Shift) -> Worker {
    override fun invoke(s: Shift) = s.worker
}
