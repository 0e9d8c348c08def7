package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Company

/**
 * Returns the company id, the one field given to notNull.
 */
internal object CompanyId : (Company) -> Int {
    override fun invoke(company: Company) = company.id
}
