/*
 * Getter returning a Shift's worker, typed nullable so a shift without one yields null.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Shift
import com.evsara.sgcorex.model.identity.Worker

internal object RimskyGroupShiftWorker : (Shift) -> Worker? {
    override fun invoke(shift: Shift): Worker? {
        return shift.worker
    }
}
