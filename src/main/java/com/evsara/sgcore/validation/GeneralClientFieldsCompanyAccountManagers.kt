/*
 * Reads a company's account managers; GeneralClientFieldsCompanyRule validates each one with
 * allowEmptyLists = false.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Company
import com.evsara.sgcorex.model.identity.AccountManager

internal object GeneralClientFieldsCompanyAccountManagers : (Company) -> List<AccountManager> {
    override fun invoke(company: Company) = company.accountManagers
}
