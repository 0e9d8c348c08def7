/*
 * Shift-claiming tests. Each test gets a new AppDriver, with its own backend, and a FindWork
 * helper over it, and tearDown stops that backend. Tests edit the backend's JSON state either
 * before a group is opened or after its screen has loaded. This lets the app meet changes made in
 * the meantime. Each test drives the screens with clicks and typing, then checks both the text on
 * screen and the backend state.
 */
package evsara.com.worknow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import evsara.com.worknow.activity.MainActivity;
import evsara.com.worknow.shiftdetail.GeoTrackedShiftNoticeActivity;

/** Claiming a shift from its details: a single one, a series, a last-minute one; waitlists. */
@RunWith(RobolectricTestRunner.class)
public class ClaimShiftTest {
    /**
     * JUnit makes a new instance for each test method, so these initializers give every test a
     * fresh backend and app.
     */
    private final AppDriver app = new AppDriver();
    private final FindWork work = new FindWork(app);

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void claimGeoTrackedShiftAfterItsNotice() throws Exception {
        // Geo tracking is turned on in the backend state before the group is opened, so the
        // details screen reads it.
        app.backend.state().getAsJsonArray("events").get(1).getAsJsonObject().addProperty("is_geo_enabled", true);
        work.openGroup(103);
        // Claiming waits for the uniform and equipment to be accepted.
        app.click(R.id.the_button);
        // Pressing the button before accepting uniform and equipment leaves shift 1 of group 103
        // unclaimed.
        assertNull(work.shiftOf(103, 1));
        app.click(R.id.uniformwidget_checkbox);
        app.click(R.id.equipmentwidget_checkbox);
        // With both accepted, the button leads to the geo-tracking notice instead of claiming at
        // once.
        assertTrue(app.click(R.id.the_button) instanceof GeoTrackedShiftNoticeActivity);
        // The count is taken before confirming, so the later check shows the claim sent exactly
        // one more recommendations request.
        int recommendations = Collections.frequency(app.backend.requests(), "POST /vitamin/v1/build-recommendations/1");
        app.click(R.id.got_it_button);
        work.shows("Shift claimed");
        assertNotNull(work.shiftOf(103, 1));
        assertEquals(recommendations + 1, Collections.frequency(app.backend.requests(), "POST /vitamin/v1/build-recommendations/1"));

        // The day's list and the calendar read the claim back.
        assertTrue(app.back() instanceof MainActivity);
        // Back on the main screen, the shift list has a "Your shifts" section listing the claimed
        // shift.
        assertTrue(FindWork.texts(app.host.current().findViewById(R.id.avail_shift_list)).containsAll(List.of("Your shifts", "Warehouse Associate")));
        // The calendar day cell shows the claimed-shifts indicator.
        assertEquals(View.VISIBLE, work.day(3).findViewById(R.id.cell_calendar_day_shifts_claimed_indicator).getVisibility());
    }

    @Test
    public void claimSeriesAfterTypingItsShiftCount() throws Exception {
        work.openGroup(107);
        app.click(R.id.uniformwidget_checkbox);
        app.click(R.id.the_button);
        TextView first = app.host.current().findViewById(R.id.first_digit);
        // The first digit field starts with hint "0"; typing a wrong digit shows an error and
        // keeps Continue hidden.
        assertEquals("0", first.getHint().toString());
        app.type(R.id.first_digit, "4");
        assertEquals("Please try again", first.getError().toString());
        assertEquals(View.INVISIBLE, app.host.current().findViewById(R.id.challenge_continue_btn).getVisibility());
        // The right answer is typed before Continue is pressed.
        work.typeChallenge();
        app.click(R.id.challenge_continue_btn);
        // One series claim takes shift 1 of each of groups 107 to 110, four groups, which matches
        // "Drop 4 shifts".
        for (int group = 107; group <= 110; group++) assertNotNull(work.shiftOf(group, 1));
        work.shows("You're working this shift", "Drop 4 shifts");
    }

    @Test
    public void claimLastMinuteShiftAfterTypingTheHours() throws Exception {
        // The group is moved to start 5.5 hours from now, and the prompt asks for 06, the next
        // whole hour.
        work.startIn(104, 5.5);
        work.openGroup(104);
        app.click(R.id.uniformwidget_checkbox);
        app.click(R.id.equipmentwidget_checkbox);
        app.click(R.id.the_button);
        work.shows("This shift starts in less than 06 hours. Enter (06) to confirm you can make it.");
        work.typeChallenge();
        app.click(R.id.fragshortnoticeshift_confirm_btn);
        assertNotNull(work.shiftOf(104, 1));
        // A last-minute claim ends on its own screen, whose close button returns to the main
        // activity.
        assertNotNull(app.host.current().findViewById(R.id.last_minute_claim_title));
        assertTrue(app.click(R.id.close_button) instanceof MainActivity);
    }

    @Test
    public void joinWaitlistOfAFullShift() throws Exception {
        work.openGroup(106);
        // A full group that takes a waitlist offers "Notify me" instead of a claim.
        assertEquals("Notify me", ((TextView) app.host.current().findViewById(R.id.the_button)).getText().toString());
        app.click(R.id.the_button);
        work.shows("You're on the waitlist");
        // The backend records the join as the first waitlist entry, with worker 1.
        assertEquals(1, work.group(106).getAsJsonArray("waitlist").get(0).getAsJsonObject().get("worker").getAsInt());
    }

    @Test
    public void aRefusedWaitlistLeavesTheButtonToTryAgain() throws Exception {
        work.openGroup(106);
        // The waitlist is closed after the screen has loaded, so the app's request is refused and
        // the button stays visible.
        work.group(106).addProperty("waitlistable", false); // closed meanwhile
        app.click(R.id.the_button);
        assertEquals(View.VISIBLE, app.host.current().findViewById(R.id.the_button).getVisibility());
    }

    @Test
    public void shiftFilledMeanwhileOffersItsWaitlist() throws Exception {
        work.group(104).addProperty("waitlistable", true);
        work.openGroup(104);
        app.click(R.id.uniformwidget_checkbox);
        app.click(R.id.equipmentwidget_checkbox);
        // Every shift is given to worker 90 after the screen has loaded, so the claim finds the
        // group full.
        for (var shift : work.group(104).getAsJsonArray("shifts")) shift.getAsJsonObject().addProperty("worker", 90);
        app.click(R.id.the_button);
        assertEquals("Join the waitlist?", shadowOf(work.dialog()).getTitle().toString());
        // Accepting the dialog joins the waitlist instead.
        work.answer(AlertDialog.BUTTON_POSITIVE);
        work.shows("You're on the waitlist");
        assertEquals(1, work.group(104).getAsJsonArray("waitlist").get(0).getAsJsonObject().get("worker").getAsInt());
    }

    @Test
    public void declineWaitlistReservation() throws Exception {
        // A spot opened on a shift whose waitlist the worker is on: it is held for them.
        work.group(105).getAsJsonArray("shifts").get(1).getAsJsonObject().remove("worker");
        // Freeing the second shift and marking the worker's waitlist entry reserved makes the
        // screen offer the held spot.
        work.group(105).getAsJsonArray("waitlist").get(0).getAsJsonObject().addProperty("reserved", true);
        work.openGroup(105);
        app.click(R.id.nothanks_button);
        assertEquals("Reservation declined", shadowOf(work.dialog()).getTitle().toString());
        assertEquals("You declined this shift. It is now open to other workers.", shadowOf(work.dialog()).getMessage().toString());
        // Declining returns to the main activity and removes the worker from the waitlist.
        assertTrue(work.answer(AlertDialog.BUTTON_POSITIVE) instanceof MainActivity);
        assertEquals(0, work.group(105).getAsJsonArray("waitlist").size());
        // A spot held on a series.
        work.group(107).add("waitlist", JsonParser.parseString("[{\"id\":2,\"worker\":1,\"reserved\":true}]"));
        work.pickGroup(107);
        app.click(R.id.nothanks_button);
        // For a series, the decline message names the series instead of the shift.
        assertEquals("You declined this series. It is now open to other workers.", shadowOf(work.dialog()).getMessage().toString());
    }
}
