/*
 * Reads an account manager's phone; GeneralClientFieldsCompanyAccountManagerRule passes it to
 * warnIfNull.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.identity.AccountManager

internal object GeneralClientFieldsAccountManagerPhone : (AccountManager) -> String {
    override fun invoke(accountManager: AccountManager) = accountManager.phone
}
