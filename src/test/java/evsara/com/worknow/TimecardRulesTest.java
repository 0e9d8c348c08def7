/*
 * Checks three rules from plain code, with no Android runner. The first is labor hours between a
 * clock-in and a clock-out less an optional break. The second is the type, label and
 * offset-bearing time of the clock-in, clock-out and break actions built for a work location's
 * zone. The third is the message read from a failed request's error body. The hours helper turns
 * each case into one string of hours, minutes and the LaborHours text, so each rule needs only one
 * comparison.
 */
package evsara.com.worknow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evsara.sgcore.api.microservices.timeclock.ClockAction;
import com.evsara.sgcore.api.retrofit.RetrofitException;
import com.evsara.sgcore.api.retrofit.RetrofitExceptionExtensionsKt;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.junit.Test;

import evsara.com.worknow.util.LaborHours;
import evsara.com.worknow.util.TimecardUtils;

import okhttp3.ResponseBody;
import retrofit2.Response;

/** The rules the timecard screens rest on: labor hours, the clock actions' times, and the message of a failed request. */
public class TimecardRulesTest {
    /**
     * A zone with daylight saving, so the expected offset is -05:00 before the spring change and
     * -04:00 after it.
     */
    private static final DateTimeZone WORK = DateTimeZone.forID("America/New_York");
    private static final TimecardUtils.Companion UTILS = TimecardUtils.Companion;

    private static String hours(int inH, int inM, int outH, int outM, int breakMinutes) {
        DateTime in = new DateTime(2026, 5, 1, inH, inM, WORK);
        // A zero break is passed as null rather than a zero Duration, so the no-break path is the
        // one checked.
        LaborHours l = UTILS.calculatLaborHours(in, in.withTime(outH, outM, 0, 0), breakMinutes == 0 ? null : Duration.standardMinutes(breakMinutes));
        // For example, 9:00 to 11:20 gives "2h20m=2.33".
        return l.getHours() + "h" + l.getMinutes() + "m=" + l;
    }

    @Test
    public void laborHoursLessTheBreakAndNegativeWhenTheEndIsBeforeTheStart() {
        // 9:00 to 17:30 is 8h30m; less the 30-minute break that leaves 8h0m, or 8.00 as a decimal.
        assertEquals("8h0m=8.00", hours(9, 0, 17, 30, 30));
        // 2h20m is 140 minutes, and 140 / 60 = 2.333, shown to two places as 2.33.
        assertEquals("2h20m=2.33", hours(9, 0, 11, 20, 0));
        // Half an hour back gives zero hours, so the sign sits on the minutes alone: -30 minutes,
        // -0.50.
        assertEquals("0h-30m=-0.50", hours(9, 0, 8, 30, 0)); // the screens show the placeholder for a negative part
        // The same day from 17:00 back to 9:00 is -8h, with the sign on the hours and zero
        // minutes.
        assertEquals("-8h0m=-8.00", hours(17, 0, 9, 0, 0));
    }

    @Test
    public void clockActionsCarryTheWorkLocationsWallTimeAndOffset() {
        ClockAction in = UTILS.createClockInAction(null, "2026-03-08", 9, 5, WORK).getClockAction(); // the day clocks move forward
        // The clock-in falls on the day the clocks move forward, so it carries -04:00.
        assertEquals("CLOCK_IN 2026-03-08T09:05:00-04:00", in.getType() + " " + in.getTime());
        ClockAction out = UTILS.createClockOutAction(null, "2026-03-07", 23, 0, WORK).getClockAction();
        // The day before the change still has standard time, -05:00.
        assertEquals("CLOCK_OUT 2026-03-07T23:00:00-05:00", out.getType() + " " + out.getTime());
        ClockAction breakIn = UTILS.createBreakInAction(null, "2026-03-07", 12, 0, WORK).getClockAction();
        ClockAction breakOut = UTILS.createBreakOutAction(null, "2026-03-07", 12, 30, WORK).getClockAction();
        // Both break actions carry the meal_break label; only their type and time differ.
        assertEquals("BREAK_IN meal_break 2026-03-07T12:00:00-05:00", breakIn.getType() + " " + breakIn.getLabel() + " " + breakIn.getTime());
        assertEquals("BREAK_OUT meal_break 2026-03-07T12:30:00-05:00", breakOut.getType() + " " + breakOut.getLabel() + " " + breakOut.getTime());
    }

    @Test
    public void aFailedTimecardRequestShowsTheMessageItsErrorBodyGives() {
        // Only a JSON object whose "message" is a string yields text.
        assertEquals("Overlaps another timecard", errorMessage("{\"message\": \"Overlaps another timecard\"}"));
        assertNull(errorMessage("{\"message\": null}")); // the screens then show their own message
        // An array body gives null even when it holds the same text, and so does a body that is
        // not JSON.
        assertNull(errorMessage("[\"Overlaps another timecard\"]"));
        assertNull(errorMessage("Bad Gateway"));
    }

    /**
     * Wraps the body in a 400 HTTP RetrofitException with no media type, so errorMessage reads it
     * as a failed call would deliver it.
     */
    private static String errorMessage(String body) {
        return RetrofitExceptionExtensionsKt.errorMessage(new RetrofitException("400", "http://timeclock.test/", Response.error(400, ResponseBody.create(null, body)),
                RetrofitException.Kind.HTTP, null, null));
    }
}
