/*
 * Gson body for an opportunities search: page size, a PaginationAfter cursor and a job hash, all
 * nullable.
 */
package com.evsara.sgcore.api.microservices.jobs

import com.google.gson.annotations.SerializedName

data class OpportunitiesSearchRequest(
    @SerializedName("size") val pageSize: Int? = null,
    @SerializedName("after") val paginationAfter: PaginationAfter? = null,
    @SerializedName("job_hash") val jobHash: String? = null
)
