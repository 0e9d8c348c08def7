/*
 * One page of assignments as Job objects, plus the total match count and the next-page key.
 */
package com.evsara.sgcore.api.microservices.jobs

import com.google.gson.annotations.SerializedName

/**
 * assignments and totalAssignments are declared non-null, yet Gson can still leave them null when
 * those keys are missing.
 */
data class AssignmentsResponse(
    @SerializedName("results") val assignments: ArrayList<Job>,
    @SerializedName("total_query_results") val totalAssignments: Int,
    @SerializedName("next_key") val nextKey: String?
)
