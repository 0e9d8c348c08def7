package com.evsara.sgcorex.util;

import com.evsara.sgcorex.model.Shift;
import com.evsara.sgcorex.model.TimedThing;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.joda.time.Minutes;
import org.joda.time.Seconds;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Date formats of the API and the date helpers of the screens. Static only.
 * <p>
 * Wire format of every date-time: ISO-8601 with an offset, to the second, e.g.
 * "2024-05-01T09:00:00Z" or "2024-05-01T09:00:00-04:00". Days are "yyyy-MM-dd". Display formats
 * use the default locale and, unless a zone is given, the default time zone. Weeks start on
 * Sunday, as the calendars expect.
 */
public class SGDateUtils {

    private static final String API_PATTERN = "yyyy-MM-dd'T'HH:mm:ssXXX";
    private static final String DAY_PATTERN = "yyyy-MM-dd";

    private SGDateUtils() {}

    // region API formats

    /** Date-times in UTC; SimpleDateFormat is not thread-safe, so each call makes a new one. */
    public static DateFormat apiDateFormat() {
        DateFormat format = new SimpleDateFormat(API_PATTERN, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    public static String apiDateFormat(Date date) {
        return date == null ? null : apiDateFormat().format(date);
    }

    /** Date-times with the device's own offset, e.g. for the times a worker clocks. */
    public static DateFormat apiDateFormatWithTimeZone() {
        return new SimpleDateFormat(API_PATTERN, Locale.US);
    }

    /** Parses any ISO-8601 date or date-time; a LocalDateTime keeps the wall time of its offset. */
    public static DateTimeFormatter jodaApiDateFormat() {
        return ISODateTimeFormat.dateTimeParser().withOffsetParsed();
    }

    public static DateTimeFormatter jodaApiDayOnlyFormat() {
        return DateTimeFormat.forPattern(DAY_PATTERN);
    }

    public static boolean hasDateOnlyFormat(String date) {
        return date != null && date.matches("\\d{4}-\\d{2}-\\d{2}");
    }

    /** Calendar days, read and written in the default zone. */
    public static DateFormat rimskyDayOnlyFormat() {
        return new SimpleDateFormat(DAY_PATTERN, Locale.US);
    }

    public static String rimskyDayOnlyDateFormat(Date date) {
        return date == null ? null : rimskyDayOnlyFormat().format(date);
    }

    public static String nowInApiUTC() {
        return apiDateFormat(new Date());
    }

    /** "2020-3-5" gives "2020-03-05". */
    public static String yearMonthDay(String yearMonthDay) {
        return DateTimeFormat.forPattern("y-M-d").parseLocalDate(yearMonthDay).toString(DAY_PATTERN);
    }

    public static String yearMonthDayForToday() {
        return LocalDate.now().toString(DAY_PATTERN);
    }

    // endregion

    // region Time zones and ISO strings

    /** The zone of that id; the default zone for null or an unknown id. */
    public static DateTimeZone getDateTimeZoneFromNullableString(String timeZone) {
        if (timeZone != null) {
            try {
                return DateTimeZone.forID(timeZone);
            } catch (IllegalArgumentException ignored) {
            }
        }
        return DateTimeZone.getDefault();
    }

    public static String getTimeZoneStringFromNullableString(String timeZone) {
        return getDateTimeZoneFromNullableString(timeZone).getID();
    }

    /** An ISO-8601 string as a DateTime in the given zone, or null when null or unparseable. */
    public static DateTime convertStringToDateTime(String dateTime, String timeZone) {
        if (dateTime == null) {
            return null;
        }
        try {
            return ISODateTimeFormat.dateTimeParser().withOffsetParsed().parseDateTime(dateTime)
                    .withZone(getDateTimeZoneFromNullableString(timeZone));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String formatIso(String dateTime, String timeZone, String pattern) {
        DateTime dt = convertStringToDateTime(dateTime, timeZone);
        return dt == null ? null : dt.toString(pattern, Locale.getDefault());
    }

    // endregion

    // region Display formats

    private static String format(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** e.g. "Wednesday, May 1" */
    public static String verboseDayFormat(Date date) {
        return format(date, "EEEE, MMMM d");
    }

    /** e.g. "Wednesday, May 1, 2024" */
    public static String completeVerboseDayFormat(Date date) {
        return format(date, "EEEE, MMMM d, yyyy");
    }

    public static String completeVerboseDayFormat(LocalDateTime date) {
        return date == null ? null : completeVerboseDayFormat(date.toDate());
    }

    /** e.g. "May 1" */
    public static String briefDateFormat(Date date) {
        return format(date, "MMM d");
    }

    /** e.g. "5/1/2024" */
    public static String briefDateFormatSlashes(Date date) {
        return briefDateFormatSlashes(date, false);
    }

    /** e.g. "5/1/2024", or "5/1/24" with a short year */
    public static String briefDateFormatSlashes(Date date, boolean shortYear) {
        return format(date, shortYear ? "M/d/yy" : "M/d/yyyy");
    }

    /** e.g. "5/1" */
    public static String shortMonthDayFormatSlashes(Date date) {
        return format(date, "M/d");
    }

    /** e.g. "5/1/2024 - Wednesday" */
    public static String getSlashesForDateFormatAndDayOfWeekSeparatedByDash(Date date) {
        return format(date, "M/d/yyyy - EEEE");
    }

    /** e.g. "Wed, 5/1/2024" */
    public static String getDayOfWeekAndSlashesForDateFormat(Date date) {
        return format(date, "EEE, M/d/yyyy");
    }

    /** e.g. "May" */
    public static String monthOnlyFormat(Date date) {
        return format(date, "MMMM");
    }

    /** e.g. "9:00 AM" */
    public static String hourMinuteFormat(Date date) {
        return format(date, "h:mm a");
    }

    public static String hourMinuteFormat(LocalDateTime date) {
        return date == null ? null : hourMinuteFormat(date.toDate());
    }

    /** Fixed width for time fields, e.g. "09:00 AM" */
    public static String hourMinuteFormat2(Date date) {
        return format(date, "hh:mm a");
    }

    public static String hourMinuteFormat2(DateTime date) {
        return date == null ? null : date.toString("hh:mm a", Locale.getDefault());
    }

    public static String hourMinuteFormatWithTimeZone(String dateTime, String timeZone) {
        return formatIso(dateTime, timeZone, "h:mm a");
    }

    /** e.g. "Wed, May 1" */
    public static String shortMonthAndDayDateFormatWithTimeZone(String dateTime, String timeZone) {
        return formatIso(dateTime, timeZone, "EEE, MMM d");
    }

    /** e.g. "May 1" */
    public static String shortMonthAndDayNumberDateFormatWithTimeZone(String dateTime, String timeZone) {
        return formatIso(dateTime, timeZone, "MMM d");
    }

    /** e.g. "Wednesday, Sep 4", without the period some locales put after a short month */
    public static String verboseShortMonthDayWithoutPeriodFormatWithTimeZone(String dateTime, String timeZone) {
        String text = formatIso(dateTime, timeZone, "EEEE, MMM d");
        return text == null ? null : text.replace(".", "");
    }

    /** e.g. "Sun, 15 Jul" */
    public static String shortDayOfWeek(LocalDate date) {
        return date == null ? null : date.toString("EEE, d MMM", Locale.getDefault());
    }

    /** A "yyyy-M-d" day, or an ISO date-time shown in the given zone. */
    public static String shortDayOfWeek(String date, String timeZone) {
        if (date == null) {
            return null;
        }
        if (date.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
            return shortDayOfWeek(LocalDate.parse(yearMonthDay(date)));
        }
        return formatIso(date, timeZone, "EEE, d MMM");
    }

    public static String shortDayOfWeek(String date) {
        return shortDayOfWeek(date, null);
    }

    /** e.g. "Sun, 15 Jul 9:00 AM" */
    public static String shortDayOfWeekWithTime(String dateTime, String timeZone) {
        return formatIso(dateTime, timeZone, "EEE, d MMM h:mm a");
    }

    // endregion

    // region Comparisons

    private static LocalDate day(Date date) {
        return new LocalDate(date);
    }

    public static boolean isSameDay(Date a, Date b) {
        return a != null && b != null && day(a).equals(day(b));
    }

    public static boolean isSameDayWithTimeZone(String a, String aTimeZone, String b, String bTimeZone) {
        DateTime first = convertStringToDateTime(a, aTimeZone);
        DateTime second = convertStringToDateTime(b, bTimeZone);
        return first != null && second != null && first.toLocalDate().equals(second.toLocalDate());
    }

    /** Whether the date-time falls on today in its zone. */
    public static boolean isToday(String dateTime, String timeZone) {
        DateTime dt = convertStringToDateTime(dateTime, timeZone);
        return dt != null && dt.toLocalDate().equals(LocalDate.now(dt.getZone()));
    }

    public static boolean isSameMonth(Date a, Date b) {
        return a != null && b != null && day(a).withDayOfMonth(1).equals(day(b).withDayOfMonth(1));
    }

    public static boolean isSameWeek(Date a, Date b) {
        return a != null && b != null && getFirstDayOfWeek(a).equals(getFirstDayOfWeek(b));
    }

    /** Negative, zero or positive as a's day is before, on or after b's day; time of day is ignored. */
    public static int compareDay(Date a, Date b) {
        return day(a).compareTo(day(b));
    }

    public static Comparator<Date> dayComparator() {
        return SGDateUtils::compareDay;
    }

    /** False when either is null. */
    public static boolean isAfterDay(Date a, Date b) {
        return a != null && b != null && compareDay(a, b) > 0;
    }

    public static boolean isAfter(LocalDateTime a, LocalDateTime b) {
        return a != null && b != null && a.isAfter(b);
    }

    public static boolean isBefore(LocalDateTime a, LocalDateTime b) {
        return a != null && b != null && a.isBefore(b);
    }

    public static boolean isTimeInPast(Date date) {
        return date != null && date.before(new Date());
    }

    /** Whole minutes from start to end, negative when end is first; null counts as now. */
    public static long minutesBetween(Date start, Date end) {
        return Minutes.minutesBetween(new DateTime(start), new DateTime(end)).getMinutes();
    }

    /** Whole seconds from start to end, negative when end is first; null counts as now. */
    public static long secondsBetween(Date start, Date end) {
        return Seconds.secondsBetween(new DateTime(start), new DateTime(end)).getSeconds();
    }

    /** Milliseconds between the two, always positive; null counts as now. */
    public static long dateDifferenceAsAbsValue(Date a, Date b) {
        return Math.abs(new DateTime(b).getMillis() - new DateTime(a).getMillis());
    }

    /** The whole hours left before the start, rounded up, as two digits, e.g. "03". */
    public static String shiftStartsInLessThan(Date start) {
        return shiftStartsInLessThan(start, true);
    }

    /** The whole hours left before the start, rounded up (0 once started); "3", or "03" if padded. */
    public static String shiftStartsInLessThan(Date start, boolean padded) {
        long millis = Math.max(0, start.getTime() - System.currentTimeMillis());
        long hours = (millis + DateTimeConstants.MILLIS_PER_HOUR - 1) / DateTimeConstants.MILLIS_PER_HOUR;
        return padded ? String.format(Locale.US, "%02d", hours) : String.valueOf(hours);
    }

    // endregion

    // region Calendar arithmetic

    public static Date addMonth(Date date, int months) {
        return new DateTime(date).plusMonths(months).toDate();
    }

    public static Date nextWeek(Date date) {
        return new DateTime(date).plusWeeks(1).toDate();
    }

    public static Date previousWeek(Date date) {
        return new DateTime(date).minusWeeks(1).toDate();
    }

    /** The Sunday on or before the date. */
    public static LocalDate getFirstDayOfWeek(Date date) {
        LocalDate day = day(date);
        // Joda numbers Monday 1 to Sunday 7, so Sunday is 0 days back.
        return day.minusDays(day.getDayOfWeek() % 7);
    }

    /** The seven days, Sunday first, of the week holding the date. */
    public static List<LocalDate> weekFromDate(LocalDate date) {
        LocalDate first = getFirstDayOfWeek(date.toDate());
        List<LocalDate> week = new ArrayList<>(7);
        for (int i = 0; i < 7; i++) {
            week.add(first.plusDays(i));
        }
        return week;
    }

    /** Place of the calendar's day in a Sunday-first week: Sunday 0 to Saturday 6. */
    public static int ordinalForDayInWeek(Calendar cal) {
        return cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    /** Midnight of that day; the month is 0-based, as in Calendar and DatePickerDialog. */
    public static Date getDate(int year, int month, int dayOfMonth) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month, dayOfMonth);
        return cal.getTime();
    }

    private static int field(Date date, int field) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date == null ? new Date() : date);
        return cal.get(field);
    }

    /** Of the date, or of today for null. */
    public static int getYear(Date date) {
        return field(date, Calendar.YEAR);
    }

    /** 0-based, as in Calendar; of today for null. */
    public static int getMonth(Date date) {
        return field(date, Calendar.MONTH);
    }

    public static int getDay(Date date) {
        return field(date, Calendar.DAY_OF_MONTH);
    }

    /** The same wall time that the date shows in UTC, now in the default zone. */
    public static Date convertDateToLocal(Date date) {
        return date == null ? null : new LocalDateTime(date.getTime(), DateTimeZone.UTC).toDate();
    }

    /** One date per day from start to end, both included, at start's time of day; empty if either is null. */
    public static List<Date> getDatesBetweenInclusive(Date start, Date end) {
        List<Date> dates = new ArrayList<>();
        if (start == null || end == null) {
            return dates;
        }
        for (DateTime d = new DateTime(start); compareDay(d.toDate(), end) <= 0; d = d.plusDays(1)) {
            dates.add(d.toDate());
        }
        return dates;
    }

    // endregion

    // region Date-time adjustments

    public static DateTime removeSecondsAndMilliseconds(DateTime dateTime) {
        return dateTime == null ? null : dateTime.withSecondOfMinute(0).withMillisOfSecond(0);
    }

    /**
     * Moves a picked end time into the zone of the start and onto the first such time of day
     * after the start, e.g. start 22:00 and picked 06:00 give 06:00 of the next day.
     */
    public static DateTime rectifyEndDateTime(DateTime start, DateTime end) {
        if (start == null || end == null) {
            return end;
        }
        DateTime time = end.withZone(start.getZone());
        DateTime rectified = start.withTime(time.getHourOfDay(), time.getMinuteOfHour(),
                time.getSecondOfMinute(), time.getMillisOfSecond());
        return rectified.isBefore(start) ? rectified.plusDays(1) : rectified;
    }

    /** Hours from start to end, rounded to the nearest quarter hour, e.g. 7.75. */
    public static BigDecimal getDurationInQuarterHours(Date start, Date end) {
        if (start == null || end == null) {
            return BigDecimal.ZERO;
        }
        return quarterHours(minutesBetween(start, end));
    }

    /** As getDurationInQuarterHours for times of day; an end before the start is on the next day. */
    public static BigDecimal getDurationInQuarterHoursWrap(LocalTime start, LocalTime end) {
        long minutes = Minutes.minutesBetween(start, end).getMinutes();
        return quarterHours(minutes < 0 ? minutes + DateTimeConstants.MINUTES_PER_DAY : minutes);
    }

    private static BigDecimal quarterHours(long minutes) {
        return BigDecimal.valueOf(Math.round(minutes / 15.0)).divide(BigDecimal.valueOf(4));
    }

    // endregion

    // region Sorting

    public static <T extends TimedThing> List<T> sortByStartTime(List<T> list) {
        return sortByStartTime(list, 1);
    }

    /** A sorted copy: order 1 earliest first, -1 latest first; no start time sorts last. */
    public static <T extends TimedThing> List<T> sortByStartTime(List<T> list, int order) {
        List<T> sorted = new ArrayList<>(list);
        Collections.sort(sorted, (a, b) -> compareStarts(a.getStartTime(), b.getStartTime(), order));
        return sorted;
    }

    /** A copy sorted by the start of each shift's group; order as in sortByStartTime. */
    public static List<Shift> sortShiftsByGroupStartTime(List<Shift> shifts, int order) {
        List<Shift> sorted = new ArrayList<>(shifts);
        Collections.sort(sorted, (a, b) -> compareStarts(
                a.getGroup() == null ? null : a.getGroup().getStartTime(),
                b.getGroup() == null ? null : b.getGroup().getStartTime(), order));
        return sorted;
    }

    private static int compareStarts(Date a, Date b, int order) {
        if (a == null || b == null) {
            return a == b ? 0 : (a == null ? 1 : -1);
        }
        return order < 0 ? b.compareTo(a) : a.compareTo(b);
    }

    // endregion
}
