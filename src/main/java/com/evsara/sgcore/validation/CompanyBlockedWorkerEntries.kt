package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Company
import com.evsara.sgcorex.model.SpecialistPerformanceEntry

/**
 * Returns the blocked worker entries, each checked by SpecialistPerformanceEntryRules.
 */
internal object CompanyBlockedWorkerEntries : (Company) -> List<SpecialistPerformanceEntry>? {
    override fun invoke(company: Company) = company.blockedWorkerEntries
}
