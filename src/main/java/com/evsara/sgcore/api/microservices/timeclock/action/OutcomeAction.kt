/*
 * Wraps a TimecardOutcome read from the outcome JSON key and exposes it as a ClockAction of type
 * OUTCOME.
 */
package com.evsara.sgcore.api.microservices.timeclock.action

import com.google.gson.annotations.SerializedName
import com.evsara.sgcore.api.microservices.timeclock.ClockAction
import com.evsara.sgcore.api.microservices.timeclock.ConvertToClockAction
import com.evsara.sgcore.api.microservices.timeclock.TimecardOutcome

data class OutcomeAction(
    @SerializedName("outcome")
    val outcome: TimecardOutcome,
) : ConvertToClockAction {
    companion object {
        private const val TYPE = "OUTCOME"
    }

    /**
     * Only the type and the outcome's text, passed as the label, are set, and the time and all
     * other arguments are null.
     */
    override val clockAction: ClockAction
        get() = ClockAction(TYPE, null, outcome.outcome, null, null, null)
}
