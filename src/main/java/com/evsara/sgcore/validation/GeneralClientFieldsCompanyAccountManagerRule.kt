/*
 * GeneralClientFieldsCompanyRule runs this rule on each account manager of a company through
 * validateEach.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.identity.AccountManager

internal object GeneralClientFieldsCompanyAccountManagerRule : (DSLValidator<AccountManager>) -> Unit {
    override fun invoke(receiver: DSLValidator<AccountManager>) {
        // All four fields go to warnIfNull, while the company and client rules use notNull for
        // their fields.
        receiver.warnIfNull(
            GeneralClientFieldsAccountManagerEmail,
            GeneralClientFieldsAccountManagerPhone,
            GeneralClientFieldsAccountManagerNameFirst,
            GeneralClientFieldsAccountManagerNameLast
        )
    }
}
