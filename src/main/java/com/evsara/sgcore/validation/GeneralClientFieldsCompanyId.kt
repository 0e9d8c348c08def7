/*
 * Reads a company's id; GeneralClientFieldsCompanyRule passes it to notNull.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Company

internal object GeneralClientFieldsCompanyId : (Company) -> Int {
    override fun invoke(company: Company) = company.id
}
