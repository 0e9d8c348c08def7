/*
 * Holds a reassignable list of TimeRecordOutcome shifts that starts empty, not null.
 */
package com.evsara.sgcorex.model

data class TimeCardOutcomeRecord(
        var shifts: List<TimeRecordOutcome> = listOf()
)
