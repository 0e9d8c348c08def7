package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Company

/**
 * Company checks in declared order: one notNull call, then two validateEach passes, each with
 * allowEmptyLists = true.
 */
internal object CompanySpecialistPerformanceValidator : (RootValidator<Company>) -> Unit {
    override fun invoke(receiver: RootValidator<Company>) = with(receiver) {
        notNull(CompanyId)
        validateEach(
            CompanyBlockedWorkerEntries,
            allowEmptyLists = true,
            initLambda = SpecialistPerformanceEntryRules
        )
        validateEach(
            CompanyFavoritedWorkerEntries,
            allowEmptyLists = true,
            initLambda = SpecialistPerformanceEntryRules
        )
    }
}
