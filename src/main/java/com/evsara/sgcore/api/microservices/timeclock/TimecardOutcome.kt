/*
 * Each outcome carries a string; NOTWORKED's is NOT_WORKED, unlike its name.
 */
package com.evsara.sgcore.api.microservices.timeclock

enum class TimecardOutcome(val outcome: String) {
    WORKED("WORKED"),
    NOTWORKED("NOT_WORKED")
}
