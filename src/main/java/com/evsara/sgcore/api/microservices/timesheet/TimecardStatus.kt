package com.evsara.sgcore.api.microservices.timesheet

import com.evsara.sgcore.R

/**
 * The enums representing the different states a timecard's status can be in
 */
enum class TimecardStatus(val value: String, val displayTextId: Int) {
    incomplete("INCOMPLETE", R.string.incomplete),
    pending("PENDING", R.string.pending_approval),
    approved("APPROVED", R.string.approved),
    /**
     * Closed shows the same text as approved, so only value tells them apart.
     */
    closed("CLOSED", R.string.approved)
}
