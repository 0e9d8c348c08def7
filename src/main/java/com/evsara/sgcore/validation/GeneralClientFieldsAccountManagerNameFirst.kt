/*
 * Reads an account manager's first name; GeneralClientFieldsCompanyAccountManagerRule passes it to
 * warnIfNull.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.identity.AccountManager

internal object GeneralClientFieldsAccountManagerNameFirst : (AccountManager) -> String {
    override fun invoke(accountManager: AccountManager) = accountManager.nameFirst
}
