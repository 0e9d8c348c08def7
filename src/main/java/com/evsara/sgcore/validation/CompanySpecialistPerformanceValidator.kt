package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Company

/**
 * Company checks in declared order: one notNull call, then two validateEach passes, each with
 * allowEmptyLists = true.
 */
internal object CompanySpecialistPerformanceValidator : (RootValidator<Company>) -> Unit {
    override fun invoke(receiver: RootValidator<Company>) = with(receiver) {
        notNull(CompanySpecialistPerformanceRule1)
        validateEach(
            CompanySpecialistPerformanceRule2,
            allowEmptyLists = true,
            initLambda = CompanySpecialistPerformanceRule5
        )
        validateEach(
            CompanySpecialistPerformanceRule4,
            allowEmptyLists = true,
            initLambda = CompanySpecialistPerformanceRule5
        )
    }
}
