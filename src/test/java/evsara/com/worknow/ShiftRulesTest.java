/*
 * Unit checks on the rules behind the shift screens: computeShiftState turns a shift's JSON into a
 * ShiftState whose ButtonState drives the action button, commonErrorFrom reads a Rimsky error out
 * of a failed Retrofit call, and BigErrorView styles its message from layout attributes. Shifts
 * are built from JSON by shift() and judged against the fixed NOW, so results depend only on the
 * hours and flags given.
 */
package evsara.com.worknow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.evsara.sgcore.api.ApiUtils;
import com.evsara.sgcore.api.RimskyErrorKt;
import com.evsara.sgcore.api.retrofit.RetrofitException;
import com.evsara.sgcore.view.util.FontLoader;
import com.evsara.sgcorex.model.rimsky.GroupDetails;
import com.google.gson.Gson;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import evsara.com.worknow.shiftdetail.ButtonState;
import evsara.com.worknow.view.BigErrorView;
import evsara.com.worknow.shiftdetail.ShiftState;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static evsara.com.worknow.shiftdetail.ShiftDetailFragmentKt.computeShiftState;

/** The rules the shift screens rest on: the state (and button) a shift gets, how Rimsky's errors are read, and the error panel's look. */
@RunWith(RobolectricTestRunner.class)
public class ShiftRulesTest {
    /**
     * Noon in the default time zone: a shift at hour 18 starts six hours later, one at hour 12
     * starts exactly now and one at hour 8 started four hours before.
     */
    private static final DateTime NOW = new DateTime(2030, 1, 1, 12, 0);

    /** A shift starting at that hour of NOW's day, with those claimable flags and other fields (JSON). */
    private static GroupDetails shift(int hour, String flags, String more) {
        // flags go inside claimable_status after the two reservation flags and more goes after it
        // at the top level, so each must be empty or start with a comma; e.g. shift(18,
        // ",\"claimed\":true", "") is a claimed shift starting 18:00 on NOW's day. A key repeated
        // in flags, such as waitlist_reservation_active, follows its false default, and the test
        // that does so expects the later true to take effect.
        return new Gson().fromJson("{\"start_time\":\"" + NOW.withHourOfDay(hour).toDateTimeISO() + "\",\"claimable_status\":{\"waitlist_reservation_active\":false,"
                + "\"waitlist_reservation_lapsed\":false" + flags + "}" + more + "}", GroupDetails.class);
    }

    private static ButtonState button(GroupDetails shift, boolean requirementsAccepted) {
        // requirementsAccepted is passed through to computeShiftState; the open shift gets the
        // enabled claim button only when it is true.
        return computeShiftState(shift, NOW, requirementsAccepted).getButtonState();
    }

    @Test
    public void shiftStateDecidesTheButton() {
        GroupDetails open = shift(18, ",\"available\":true", "");
        assertEquals(ButtonState.CLAIM_SHIFT_DISABLED, button(open, false));
        assertEquals(ButtonState.CLAIM_SHIFT, button(open, true));
        assertEquals(ShiftState.UPCOMING_CLAIMABLE_SERIES, computeShiftState(shift(18, ",\"available\":true", ",\"is_repeating\":true"), NOW, true));
        assertEquals(ButtonState.ADD_TO_WAITLIST, button(shift(18, ",\"waitlistable\":true", ""), true));
        assertEquals(ButtonState.GONE, button(shift(18, ",\"waitlisted\":true", ""), true));
        assertEquals(ShiftState.UPCOMING_RESERVATION_READY_TO_CLAIM,
                computeShiftState(shift(18, ",\"waitlisted\":true,\"waitlist_reservation_active\":true", ""), NOW, true));
        assertEquals(ShiftState.UPCOMING_RESERVATION_LAPSED, computeShiftState(shift(18, ",\"waitlisted\":true,\"waitlist_reservation_lapsed\":true", ""), NOW, true));
        assertEquals(ButtonState.DROP_SHIFT, button(shift(18, ",\"claimed\":true", ""), true));
        assertEquals(ShiftState.LATE_DROPPED, computeShiftState(shift(18, "", ",\"outcome\":\"late_dropped\""), NOW, true));
        // With no claimable flag set the shift is INELIGIBLE, while a shift with no
        // claimable_status at all makes computeShiftState throw.
        assertEquals(ShiftState.INELIGIBLE, computeShiftState(shift(18, "", ""), NOW, true));
        assertThrows(IllegalStateException.class, () -> computeShiftState(new Gson().fromJson("{\"start_time\":\"2030-01-01T18:00:00Z\"}", GroupDetails.class), NOW, true));
        // Once started, only the outcome counts; one not yet reported is asked for.
        assertEquals(ShiftState.PAST_SHIFT_NEEDS_OUTCOME, computeShiftState(shift(12, ",\"claimed\":true", ""), NOW, true));
        assertEquals(ShiftState.PAST_SHIFT_WORKED, computeShiftState(shift(8, ",\"claimed\":true", ",\"outcome\":\"worked\""), NOW, true));
    }

    @Test
    public void rimskyErrorsAreReadFromTheErrorBody() {
        // httpError is given this Retrofit, built with a Gson converter, together with the failed
        // response.
        Retrofit retrofit = new Retrofit.Builder().baseUrl("http://rimsky.test/").addConverterFactory(GsonConverterFactory.create()).build();
        ApiUtils.CommonError full = ApiUtils.commonErrorFrom(RetrofitException.Companion.httpError("http://rimsky.test/claim",
                Response.error(400, ResponseBody.create(MediaType.get("application/json"), "{\"title\":\"No available shifts in group\",\"description\":\"All taken.\"}")), retrofit));
        assertTrue(full.isErrorType(400));
        // The JSON title is matched to the named constant, and the description is kept as sent.
        assertEquals(RimskyErrorKt.getNO_AVAILABLE_SHIFTS_IN_THE_GROUP_ERROR(), full.getRimskyError().getTitle());
        assertEquals("All taken.", full.getRimskyError().getDescription());

        // A gateway's HTML page or a lost connection carries no Rimsky error: callers show their generic message.
        assertNull(ApiUtils.commonErrorFrom(RetrofitException.Companion.httpError("http://rimsky.test/drop",
                Response.error(502, ResponseBody.create(MediaType.get("text/html"), "<html>Bad gateway</html>")), retrofit)).getRimskyError());
        assertNull(ApiUtils.commonErrorFrom(RetrofitException.Companion.networkError(new java.io.IOException("offline"))).getRimskyError());
    }

    @Test
    public void errorPanelTakesItsColourAndFontFromTheLayout() {
        Context context = RuntimeEnvironment.getApplication();
        // The colour string parses to 0x7fffffff, white with alpha 0x7f, and the textViewFont
        // value bold must give the typeface FontLoader loads at position 2.
        BigErrorView panel = new BigErrorView(context, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.textColor, "#7fffffff").addAttribute(R.attr.textViewFont, "bold").build());
        TextView message = panel.findViewById(R.id.big_error_message);
        assertEquals(0x7fffffff, message.getCurrentTextColor());
        assertEquals(FontLoader.loadFontAtPosition(context, 2), message.getTypeface());
    }
}
