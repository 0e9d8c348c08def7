package com.evsara.sgcore.listview;

import com.google.common.annotations.VisibleForTesting;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.Weeks;

/**
* Shared date helpers for the calendar displays. The Dates returned from these functions
* satisfy the following properties:
* <p>
*   1) They are all set to 00:00:00.000
*   2) calcWeeksBetween() will return the week distance between two Dates
*/
@VisibleForTesting public class AdapterDateTimeUtils {

    /** Returns the first day of the month prior to start, at midnight */
    public static DateTime getFirstDate(DateTime start) {
        // Example: any time in mid-March gives 1 February at 00:00.
        return new DateTime(start).withTime(0, 0, 0, 0).minusMonths(1).withDayOfMonth(1);
    }

    /** Returns the last day of the month 11 months after getFirstDate(start), at midnight */
    public static DateTime getLastDate(DateTime start) {
        // The range spans 12 months. From a February start, this is the month 11 months later.
        start = getFirstDate(start).plusMonths(11);
        // Taken from the month itself, so lengths of 28, 29, 30 or 31 days all work.
        int lastDay = start.dayOfMonth().getMaximumValue();
        return start.withTime(0, 0, 0, 0).withDayOfMonth(lastDay);
    }

    /**
     * Calculates the Sunday on or before the given date, with hours:minutes:seconds:millis set to zero.
     */
    public static DateTime calcPriorSunday(DateTime date) {
        // Joda weeks run Monday (1) to Sunday (7), so withDayOfWeek(SUNDAY) moves forward within
        // the week. Going back one week first lands on the prior Sunday. Example: a Wednesday goes
        // back to the previous Wednesday, then on to the Sunday just before the original date. A
        // Sunday keeps its own date.
        return new DateTime(date)
                .withTime(0, 0, 0, 0)
                .minusWeeks(date.getDayOfWeek()==7 ? 0 : 1)
                .withDayOfWeek(DateTimeConstants.SUNDAY);
    }

    /**
     * The number of weeks between the two dates, both fixed to their prior Sunday.
     */
    public static int calcWeeksBetween(DateTime start, DateTime end) {
        DateTime startSunday = calcPriorSunday(start);
        // Both ends are snapped to Sunday, so partial weeks don't count. The absolute value makes
        // argument order irrelevant.
        return Math.abs(Weeks.weeksBetween(calcPriorSunday(end), startSunday).getWeeks());
    }

    /**
     * DateTime.equals also compares the chronology and zone, so the same calendar day in two
     * different zones is not equal.
     */
    @VisibleForTesting public static boolean isSameDay(DateTime a, DateTime b) {
        a = a.withTime(0, 0, 0, 0);
        b = b.withTime(0, 0, 0, 0);
        return a.equals(b);
    }
}
