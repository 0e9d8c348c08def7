/*
 * Pairs each timecard outcome with a fixed lowercase text value, written with spaces, brackets and
 * hyphens rather than as the constant name.
 */
package com.evsara.sgcore.api.microservices.timesheet

/**
 * The outcome names a timecard can be given
 */
enum class TimecardOutcomeName(val value: String) {
    CALL_OFF("call off"),
    DID_NOT_WORK_BACKUP("did not work (backup)"),
    DID_NOT_WORK_OTHER("did not work (other)"),
    MANUAL_OTHER("manual - other"),
    NCNS("ncns"),
    /**
     * Unlike the other values, this one joins its words with an underscore.
     */
    NOT_WORKED("not_worked"),
    SENT_HOME_DISCIPLINARY("sent home (disciplinary)"),
    /**
     * Disciplinary reasons add a hyphen and the reason after the base text.
     */
    SENT_HOME_DISCIPLINARY_FOR_EQUIPMENT("sent home (disciplinary) - equipment"),
    SENT_HOME_DISCIPLINARY_FOR_ID("sent home (disciplinary) - id"),
    SENT_HOME_DISCIPLINARY_FOR_LATE("sent home (disciplinary) - late"),
    SENT_HOME_DISCIPLINARY_FOR_UNIFORM("sent home (disciplinary) - uniform"),
    SENT_HOME_NOT_NEEDED("sent home (not needed)"),
    SENT_HOME_OTHER("sent home (other)"),
    SHIFT_CANCELLED("shift cancelled"),
    WORKED("worked")
}
