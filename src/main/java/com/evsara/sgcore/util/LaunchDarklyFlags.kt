/*
 * Holds feature-flag key strings as compile-time constants.
 */
package com.evsara.sgcore.util

class LaunchDarklyFlags {
    companion object {
        const val JOBS = "jobs"
        const val TIMESHEETS = "timesheets"
        const val UPDATE_QUANTITY = "update-quantity"
    }
}
