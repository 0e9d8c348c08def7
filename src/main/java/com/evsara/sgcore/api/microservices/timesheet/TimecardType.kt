package com.evsara.sgcore.api.microservices.timesheet

/**
 * The enums representing the different types a timecard can be
 */
enum class TimecardType(val type: String) {
    /**
     * Each type string is exactly the same as its constant's name.
     */
    JOB("JOB"),
    SHIFT("SHIFT")
}
