/*
 * Robolectric tests that drop the seeded worker's claim on group 102 through the app's screens,
 * then check the backend's JSON state for the shift and the worker's drop counters. Each test
 * shares one AppDriver and a FindWork helper built on it. startIn rewrites the group's start time
 * in the backend, so calling it before or after openGroup decides which start time the details
 * screen was built with. tearDown stops the driver after every test.
 */
package evsara.com.worknow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import evsara.com.worknow.activity.MainActivity;

/** Dropping a claimed shift: with notice, late (warning, challenge, reminder), or once it has started. */
@RunWith(RobolectricTestRunner.class)
public class DropShiftTest {
    private final AppDriver app = new AppDriver();
    private final FindWork work = new FindWork(app);

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * The first user in the backend's state, read live, so counters such as drops and late_drops
     * reflect what the app posted during the test.
     */
    private JsonObject worker() {
        return app.backend.state().getAsJsonArray("users").get(0).getAsJsonObject();
    }

    @Test
    public void dropAShiftAfterConfirming() throws Exception {
        work.openGroup(102);
        app.click(R.id.the_button);
        work.answer(AlertDialog.BUTTON_POSITIVE);
        // Null means no shift of group 102 is held by worker 1 any more.
        assertNull(work.shiftOf(102, 1));
        // A drop with enough notice counts under drops, not late_drops.
        assertEquals(1, worker().get("drops").getAsInt());
        work.shows("Shift dropped", "You dropped this shift");
    }

    @Test
    public void lateDropAfterWarningAndTypingTheHours() throws Exception {
        // A start 5.5 hours away falls under the six-hour notice the warning text names, so
        // tapping the button leads to the warning screen instead of the confirm dialog.
        work.startIn(102, 5.5);
        work.openGroup(102);
        app.click(R.id.the_button);
        // The warning shows the worker's late drops so far, still 0 before this one.
        assertEquals("0", ((TextView) app.host.current().findViewById(R.id.late_drops_count)).getText().toString());
        app.click(R.id.fragdropshiftwarning_take_action_btn);
        work.shows("Dropping a shift that starts in less than 06 hours counts as a late drop. Enter (06) to confirm.");
        // Each box gets its own hint as text, so the test needs no knowledge of which digits are
        // asked for.
        work.typeChallenge();
        app.click(R.id.fragdropshiftchallenge_confirm_btn);
        assertNull(work.shiftOf(102, 1));
        assertEquals(1, worker().get("late_drops").getAsInt());
        // The last screen's button must return to MainActivity.
        assertTrue(app.click(R.id.fragshortnoticedropconfirm_button) instanceof MainActivity);
    }

    @Test
    public void keepingALateShiftThanksAndReturnsToIt() throws Exception {
        work.startIn(102, 5.5);
        work.openGroup(102);
        app.click(R.id.the_button);
        app.click(R.id.fragdropshiftwarning_dontdrop_btn);
        work.shows("Thanks for keeping this shift!");
        app.click(R.id.fragshortnoticethreaten_button);
        // Keeping the shift leads back to the details screen, whose button still offers the drop.
        assertEquals("Drop shift", ((TextView) app.host.current().findViewById(R.id.the_button)).getText().toString());
        assertNotNull(work.shiftOf(102, 1));
    }

    @Test
    public void shiftStartedMeanwhileAsksToCall() throws Exception {
        // The details screen is built while the shift is still ahead; moving it half an hour into
        // the past afterwards leaves that screen's start time stale when the drop is confirmed.
        work.openGroup(102);
        work.startIn(102, -0.5);
        app.click(R.id.the_button);
        work.answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("This shift has started. Call us to drop it.", shadowOf(work.dialog()).getMessage().toString());
        work.shows("To drop this shift, please call us at 555-0100.");
        app.click(R.id.fragshiftdroperror_callus_button);
        // The dial intent is the last one the host recorded as sent outside the app.
        Intent dial = app.host.outside.get(app.host.outside.size() - 1);
        assertEquals("tel:555-0100", dial.getDataString());
        // The refused drop leaves worker 1 still holding the shift.
        assertNotNull(work.shiftOf(102, 1));
    }
}
