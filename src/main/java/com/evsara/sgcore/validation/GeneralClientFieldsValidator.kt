package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.identity.Client

/**
 * Client root rule: five scalar fields go to notNull. Each company then runs
 * GeneralClientFieldsCompanyRule with allowEmptyLists = false.
 */
internal object GeneralClientFieldsValidator : (RootValidator<Client>) -> Unit {
    override fun invoke(receiver: RootValidator<Client>) = with(receiver) {
        notNull(
            GeneralClientFieldsId,
            GeneralClientFieldsNameFirst,
            GeneralClientFieldsNameLast,
            GeneralClientFieldsEmail,
            GeneralClientFieldsPhone
        )
        validateEach(
            GeneralClientFieldsCompanies,
            allowEmptyLists = false,
            initLambda = GeneralClientFieldsCompanyRule
        )
    }
}
