/*
 * Reads a SpecialistPerformanceEntry's worker, in the same selector form the validators use.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.SpecialistPerformanceEntry
import com.evsara.sgcorex.model.identity.Worker

internal object SpecialistPerformanceEntryWorker : (SpecialistPerformanceEntry) -> Worker {
    override fun invoke(entry: SpecialistPerformanceEntry) = entry.worker
}
