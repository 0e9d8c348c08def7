/*
 * Maps a JSON object with a time_in time and optional coordinates into a ClockAction of type
 * CLOCK_IN, and supplies a fixed label because the JSON carries none.
 */
package com.evsara.sgcore.api.microservices.timeclock.action

import com.google.gson.annotations.SerializedName
import com.evsara.sgcore.api.microservices.timeclock.ClockAction
import com.evsara.sgcore.api.microservices.timeclock.ClockActionCoordinates
import com.evsara.sgcore.api.microservices.timeclock.ConvertToClockAction

data class ClockInAction(
    @SerializedName("time_in")
    val time: String,
    @SerializedName("coordinates")
    val coordinates: ClockActionCoordinates?,
) : ConvertToClockAction {

    companion object {
        private const val TYPE = "CLOCK_IN"
        /**
         * The label is the same text as the type, so every CLOCK_IN action carries an identical
         * label.
         */
        private const val LABEL = "CLOCK_IN"
    }

    override val clockAction: ClockAction
        get() = ClockAction(TYPE, time, LABEL, null, coordinates, null)
}
