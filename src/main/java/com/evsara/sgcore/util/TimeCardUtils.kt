/*
 * Validates a break's start and end against a shift's clock-in and clock-out times. Each check
 * returns a localized error message, or an empty string when the times are acceptable. All times
 * are cut to whole minutes before comparing, so differences in seconds never trigger an error.
 * Conditions are checked in order, and only the first failing one is reported.
 */
package com.evsara.sgcore.util

import android.content.Context
import com.evsara.sgcore.R
import com.evsara.sgcorex.util.SGDateUtils
import org.joda.time.DateTime

class TimeCardUtils {
    companion object {
        fun getBreakTimeStartError(
                clockInDT: DateTime?,
                clockOutDT: DateTime?,
                breakStartDT: DateTime?,
                context: Context)
                : String {
            val simpleClockInDT = SGDateUtils.removeSecondsAndMilliseconds(clockInDT)
            val simpleClockOutDT = SGDateUtils.removeSecondsAndMilliseconds(clockOutDT)
            val simpleBreakStartDT = SGDateUtils.removeSecondsAndMilliseconds(breakStartDT)

            // A null break start passes. A null clock-in counts as epoch 0, so any break start
            // passes. For example, with clock-in at 9:00, a break starting at 8:59 gives the
            // before-clock-in error. A null clock-out means the after-clock-out check is skipped.
            return if (simpleBreakStartDT?.isBefore(simpleClockInDT?.millis ?: 0) == true) {
                context.getString(R.string.clock_king_dialog_break_start_time_before_clock_in_error)
            } else if (simpleClockOutDT != null && simpleBreakStartDT?.isAfter(simpleClockOutDT.millis) == true) {
                context.getString(R.string.clock_king_dialog_break_start_time_after_clock_out_error)
            } else {
                ""
            }
        }

        fun getBreakTimeEndError(
                shiftDuration: Long? = null,
                breakStartDT: DateTime?,
                potentialBreakEndDT: DateTime?,
                clockOutDT: DateTime?,
                context: Context)
                : String {
            val simpleBreakStartDT = SGDateUtils.removeSecondsAndMilliseconds(breakStartDT)
            val simpleBreakEndDT = SGDateUtils.removeSecondsAndMilliseconds(potentialBreakEndDT)
            val simpleClockOutDT = SGDateUtils.removeSecondsAndMilliseconds(clockOutDT)

            // The comparison uses truncated times, so 12:00:10 and 12:00:50 both become 12:00 and
            // give the same-time error; two null times are also equal here.
            return if (simpleBreakStartDT == simpleBreakEndDT) {
                context.getString(R.string.clock_king_dialog_break_time_same_error)
            } else if (simpleClockOutDT != null && simpleBreakEndDT?.isAfter(simpleClockOutDT.millis) == true) {
                context.getString(R.string.clock_king_dialog_break_end_time_after_clock_out_error)
            } else if (shiftDuration != null &&
                    shiftDuration < SGDateUtils.dateDifferenceAsAbsValue(simpleBreakStartDT?.toDate(), simpleBreakEndDT?.toDate())) {
                context.getString(R.string.clock_king_dialog_break_time_longer_than_shift_error)
            } else {
                ""
            }
        }
    }
}
