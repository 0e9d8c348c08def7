/*
 * Contract for any type that can supply its data as a ClockAction.
 */
package com.evsara.sgcore.api.microservices.timeclock

interface ConvertToClockAction {
    val clockAction: ClockAction
}
