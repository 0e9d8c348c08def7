package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.SpecialistPerformanceEntry

/**
 * Applies checkId to each entry's worker through SpecialistPerformanceEntryWorker.
 */
internal object SpecialistPerformanceEntryRules : (DSLValidator<SpecialistPerformanceEntry>) -> Unit {
    override fun invoke(receiver: DSLValidator<SpecialistPerformanceEntry>) {
        receiver.checkId(SpecialistPerformanceEntryWorker)
    }
}
