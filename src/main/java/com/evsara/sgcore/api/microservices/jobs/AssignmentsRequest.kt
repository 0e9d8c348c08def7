/*
 * Paging query for assignments, with properties mapped to snake_case keys.
 */
package com.evsara.sgcore.api.microservices.jobs

import com.google.gson.annotations.SerializedName

/**
 * limit defaults to 20, and next is sent as next_key, the same key AssignmentsResponse reads into
 * nextKey.
 */
data class AssignmentsRequest(
    @SerializedName("end_date_gte") val endOnOrAfter: String? = null,
    @SerializedName("limit") val resultsToGet: Int? = 20,
    @SerializedName("next_key") val next: String? = null
)
