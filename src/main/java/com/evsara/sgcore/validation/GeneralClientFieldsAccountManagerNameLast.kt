/*
 * Reads an account manager's last name; GeneralClientFieldsCompanyAccountManagerRule passes it to
 * warnIfNull.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.identity.AccountManager

internal object GeneralClientFieldsAccountManagerNameLast : (AccountManager) -> String {
    override fun invoke(accountManager: AccountManager) = accountManager.nameLast
}
