/*
 * Holds the outcome recorded for a timecard and the kind of submitter, and turns the raw outcome
 * code into a short English label for display. The code is lowercased and compared with
 * TimecardOutcomeName values, so several codes collapse into one label.
 */
package com.evsara.sgcore.api.microservices.timesheet

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class WorkerTimecardOutcome(
    @SerializedName("outcome")
    val outcome: String,
    @SerializedName("submitter_type")
    val submitterType: String
) : Serializable {
    /**
     * Recomputed on each read. Matching works only for TimecardOutcomeName values that are
     * themselves lowercase, since just the incoming code is lowercased; the incoming code's letter
     * case is ignored.
     */
    val displayOutcome: String
        get() {
            val outcomeLowercase = outcome.toLowerCase()
            return when {
                outcomeLowercase == TimecardOutcomeName.CALL_OFF.value -> "Call Off"
                // Four codes, covering did-not-work and manual cases, share the single label "Not
                // Worked".
                outcomeLowercase in listOf(
                    TimecardOutcomeName.DID_NOT_WORK_BACKUP.value,
                    TimecardOutcomeName.DID_NOT_WORK_OTHER.value,
                    TimecardOutcomeName.MANUAL_OTHER.value,
                    TimecardOutcomeName.NOT_WORKED.value) -> "Not Worked"
                outcomeLowercase == TimecardOutcomeName.NCNS.value -> "No Show"
                // Seven sent-home codes all map to "Sent Home", so the disciplinary or other
                // reason is not shown.
                outcomeLowercase in listOf(
                    TimecardOutcomeName.SENT_HOME_DISCIPLINARY.value,
                    TimecardOutcomeName.SENT_HOME_DISCIPLINARY_FOR_EQUIPMENT.value,
                    TimecardOutcomeName.SENT_HOME_DISCIPLINARY_FOR_ID.value,
                    TimecardOutcomeName.SENT_HOME_DISCIPLINARY_FOR_LATE.value,
                    TimecardOutcomeName.SENT_HOME_DISCIPLINARY_FOR_UNIFORM.value,
                    TimecardOutcomeName.SENT_HOME_NOT_NEEDED.value,
                    TimecardOutcomeName.SENT_HOME_OTHER.value
                ) -> "Sent Home"
                // Any code that matches none of the branches above falls through to "Unknown
                // Outcome".
                outcomeLowercase == TimecardOutcomeName.SHIFT_CANCELLED.value -> "Cancelled"
                else -> "Unknown Outcome"
            }
        }
}
