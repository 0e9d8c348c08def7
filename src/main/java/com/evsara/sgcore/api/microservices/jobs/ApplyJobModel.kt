/*
 * One page of application records with query totals and a paging key.
 */
package com.evsara.sgcore.api.microservices.jobs

/**
 * next_key is typed Any?, so whatever JSON value arrives is kept without conversion.
 */
data class ApplyJobModel(
    val next_key: Any?,
    val results: ArrayList<ApplyJobDetailModel>?,
    val total_query_results: Int?,
    val total_returned_results: Int?
)
