package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.SpecialistPerformanceEntry

/**
 * Applies checkId to each entry's worker through CompanySpecialistPerformanceRule5Worker.
 */
internal object CompanySpecialistPerformanceRule5 : (DSLValidator<SpecialistPerformanceEntry>) -> Unit {
    override fun invoke(receiver: DSLValidator<SpecialistPerformanceEntry>) {
        receiver.checkId(CompanySpecialistPerformanceRule5Worker)
    }
}
