/*
 * Holds three optional Gson-serialized sort keys as mutable fields, with a check for whether any
 * is set.
 */
package com.evsara.sgcore.api.microservices.jobs

import com.google.gson.annotations.SerializedName

data class PaginationAfter (
    @SerializedName("pay_rate") var payRate : Double? = null,
    @SerializedName("company_location") var companyLocation : String? = null,
    @SerializedName("by_job_hash") var byJobHash : String? = null
) {
    /**
     * Returns true only when all three keys are null, so any one set key makes it non-empty.
     */
    fun empty(): Boolean {
        return payRate == null && companyLocation == null && byJobHash == null
    }
}
