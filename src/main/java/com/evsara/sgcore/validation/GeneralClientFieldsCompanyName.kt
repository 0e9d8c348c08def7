/*
 * Reads a company's name; GeneralClientFieldsCompanyRule passes it to notNull.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Company

internal object GeneralClientFieldsCompanyName : (Company) -> String {
    override fun invoke(company: Company) = company.name
}
