package evsara.com.worknow.util

import com.evsara.sgcore.api.microservices.timeclock.ClockActionCoordinates
import com.evsara.sgcore.api.microservices.timeclock.action.BreakInAction
import com.evsara.sgcore.api.microservices.timeclock.action.BreakOutAction
import com.evsara.sgcore.api.microservices.timeclock.action.ClockInAction
import com.evsara.sgcore.api.microservices.timeclock.action.ClockOutAction
import com.evsara.sgcore.api.microservices.timesheet.WorkerTimecard
import java.math.BigDecimal
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Duration
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import org.joda.time.format.ISODateTimeFormat

/**
 * Builds the clock actions of a timecard from a picked day ("yyyy-MM-dd") and wall time in the
 * work location's zone, and totals the labor hours.
 */
class TimecardUtils {
  companion object {
    fun createClockInAction(coordinates: ClockActionCoordinates?, date: String?, hour: Int, minute: Int, timeZone: DateTimeZone) =
      ClockInAction(actionTime(date, hour, minute, timeZone), coordinates)

    fun createBreakInAction(coordinates: ClockActionCoordinates?, date: String?, hour: Int, minute: Int, timeZone: DateTimeZone) =
      BreakInAction(actionTime(date, hour, minute, timeZone), WorkerTimecard.MEAL_BREAK, coordinates)

    fun createBreakOutAction(coordinates: ClockActionCoordinates?, date: String?, hour: Int, minute: Int, timeZone: DateTimeZone) =
      BreakOutAction(actionTime(date, hour, minute, timeZone), WorkerTimecard.MEAL_BREAK, coordinates)

    fun createClockOutAction(coordinates: ClockActionCoordinates?, date: String?, hour: Int, minute: Int, timeZone: DateTimeZone) =
      ClockOutAction(actionTime(date, hour, minute, timeZone), coordinates)

    /**
     * Whole hours and the remaining minutes between start and end, less the break. Both parts are
     * negative or zero when end is before start.
     */
    fun calculatLaborHours(start: DateTime, end: DateTime, breakDuration: Duration?): LaborHours {
      val minutes = Duration(start, end).minus(breakDuration).standardMinutes
      return LaborHours(BigDecimal.valueOf(minutes / 60), BigDecimal.valueOf(minutes % 60))
    }

    /** ISO-8601 with the zone's offset, to the second, e.g. "2024-05-01T09:00:00-04:00". */
    private fun actionTime(date: String?, hour: Int, minute: Int, timeZone: DateTimeZone): String =
      LocalDate(date).toLocalDateTime(LocalTime(hour, minute)).toDateTime(timeZone)
        .toString(ISODateTimeFormat.dateTimeNoMillis())
  }
}
