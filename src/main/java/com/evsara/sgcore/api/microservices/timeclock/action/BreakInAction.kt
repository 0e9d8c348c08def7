/*
 * Maps a JSON object whose time comes from the time_in key, plus label and optional coordinates,
 * into a generic ClockAction of type BREAK_IN through the ConvertToClockAction contract.
 */
package com.evsara.sgcore.api.microservices.timeclock.action

import com.google.gson.annotations.SerializedName
import com.evsara.sgcore.api.microservices.timeclock.ClockAction
import com.evsara.sgcore.api.microservices.timeclock.ClockActionCoordinates
import com.evsara.sgcore.api.microservices.timeclock.ConvertToClockAction

data class BreakInAction(
    @SerializedName("time_in")
    val time: String,
    @SerializedName("label")
    val label: String,
    @SerializedName("coordinates")
    val coordinates: ClockActionCoordinates?,
) : ConvertToClockAction {

    companion object {
        private const val TYPE = "BREAK_IN"
    }

    /**
     * A new ClockAction is built on every read, and the fourth and sixth arguments are always
     * null.
     */
    override val clockAction: ClockAction
        get() = ClockAction(TYPE, time, label, null, coordinates, null)
}
