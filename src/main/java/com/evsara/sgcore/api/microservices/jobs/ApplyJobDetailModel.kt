/*
 * Holds one job-application record as returned by the service; every field is nullable, and the
 * property names already match the snake_case keys, so none needs a serialized-name mapping.
 */
package com.evsara.sgcore.api.microservices.jobs

import java.util.Date

/**
 * Only created_at is typed as Date; updated_at and preferred_start_date stay as raw strings.
 */
data class ApplyJobDetailModel(
    val company_id: String?,
    val company_location_id: String?,
    val composite_key: String?,
    val created_at: Date?,
    val id: String?,
    val job_hash: String?,
    val position_id: String?,
    val preferred_start_date: String?,
    val schedule_id: String?,
    val status: String?,
    val submitter_id: String?,
    val tenant_id: String?,
    val updated_at: String?,
    val worker_id: String?,
    val worker_user_id: String?
)
