/*
 * Reads a client's companies; GeneralClientFieldsValidator runs GeneralClientFieldsCompanyRule on
 * each with allowEmptyLists = false.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Company
import com.evsara.sgcorex.model.identity.Client

internal object GeneralClientFieldsCompanies : (Client) -> List<Company> {
    override fun invoke(client: Client) = client.companies
}
