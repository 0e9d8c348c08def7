/*
 * Reads an account manager's email; GeneralClientFieldsCompanyAccountManagerRule passes it to
 * warnIfNull.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.identity.AccountManager

internal object GeneralClientFieldsAccountManagerEmail : (AccountManager) -> String {
    override fun invoke(accountManager: AccountManager) = accountManager.email
}
