package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Company

/**
 * Per-company rule: id and name go to notNull. Each account manager is then validated with
 * allowEmptyLists = false.
 */
internal object GeneralClientFieldsCompanyRule : (DSLValidator<Company>) -> Unit {
    override fun invoke(receiver: DSLValidator<Company>) = with(receiver) {
        notNull(
            GeneralClientFieldsCompanyId,
            GeneralClientFieldsCompanyName
        )
        validateEach(
            GeneralClientFieldsCompanyAccountManagers,
            allowEmptyLists = false,
            initLambda = GeneralClientFieldsCompanyAccountManagerRule
        )
    }
}
