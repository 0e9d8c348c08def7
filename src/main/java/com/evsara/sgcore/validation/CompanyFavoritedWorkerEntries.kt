package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Company
import com.evsara.sgcorex.model.SpecialistPerformanceEntry

/**
 * Returns the favorited worker entries, each checked by SpecialistPerformanceEntryRules.
 */
internal object CompanyFavoritedWorkerEntries : (Company) -> List<SpecialistPerformanceEntry>? {
    override fun invoke(company: Company) = company.favoritedWorkerEntries
}
