/*
 * One timesheet entry pairing the client's latest Timecard and outcome with a status string and
 * venue location, plus a derived closed flag.
 */
package com.evsara.sgcore.api.microservices

import com.google.gson.annotations.SerializedName
import com.evsara.sgcorex.model.Location

data class TimesheetRecord(
        @SerializedName("client_latest_timecard")
        var clientLatestTimecard: Timecard? = null,
        @SerializedName("client_latest_outcome")
        var clientLatestOutcome: ClientLatestOutcome? = null,
        var status: String? = null,
        @SerializedName("venue_location")
        var venueLocation: Location? = null
) {
    /**
     * Exact, case-sensitive match: a null status, or "Closed", yields false.
     */
    val isTimeCardClosed: Boolean
        get() = status == "closed"
}
