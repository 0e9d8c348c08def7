/*
 * Maps a JSON object with a time_out time and optional coordinates into a ClockAction of type
 * CLOCK_OUT, and supplies a fixed label because the JSON carries none.
 */
package com.evsara.sgcore.api.microservices.timeclock.action

import com.google.gson.annotations.SerializedName
import com.evsara.sgcore.api.microservices.timeclock.ClockAction
import com.evsara.sgcore.api.microservices.timeclock.ClockActionCoordinates
import com.evsara.sgcore.api.microservices.timeclock.ConvertToClockAction

data class ClockOutAction(
    @SerializedName("time_out")
    val time: String,
    @SerializedName("coordinates")
    val coordinates: ClockActionCoordinates?,
) : ConvertToClockAction {

    companion object {
        private const val TYPE = "CLOCK_OUT"
        /**
         * The label is the same text as the type, so every CLOCK_OUT action carries an identical
         * label.
         */
        private const val LABEL = "CLOCK_OUT"
    }

    override val clockAction: ClockAction
        get() = ClockAction(TYPE, time, LABEL, null, coordinates, null)
}
