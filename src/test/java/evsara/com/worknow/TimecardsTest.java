/*
 * Runs each timecard flow end to end under Robolectric. Each test signs in through AppDriver,
 * works the screens by clicks and by the date and time picker dialogs, and checks both what the
 * screens show and the JSON state and request log of app.backend. A test that alters the starting
 * data does so before sign-in and while holding the backend's lock. The pick helpers open a
 * picker, set its value and press its positive button, then idle the main looper, so the screen
 * has updated before the next assertion.
 */
package evsara.com.worknow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.stream.Collectors;

import evsara.com.worknow.activity.MainActivity;
import evsara.com.worknow.activity.PastShiftsActivity;
import evsara.com.worknow.timecards.TimecardDetailsActivity;
import worknow.launcher.StartApp;

/** The timecard jobs, each from sign-in, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class TimecardsTest {
    /**
     * A fresh driver per test method, stopped in tearDown.
     */
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void stepByStepTimecardFromTheCurrentJobCard() throws Exception {
        // The edit happens before sign-in, so the home screen loads the shortened list.
        synchronized (app.backend) { timecards().remove(1); } // without the open timecard tc-2 the card offers a new one
        Activity main = app.signIn(AppDriver.EMAIL, AppDriver.PASSWORD);
        // The first child of the current-job list is the card whose button starts a timecard.
        TextView enter = ((RecyclerView) main.findViewById(R.id.home_current_job_rv)).getChildAt(0).findViewById(R.id.timecard);
        assertEquals("ENTER TIMECARD", enter.getText().toString());
        enter.performClick();
        // settle lets the new screen start, so current() below is the timecard screen.
        app.host.settle();
        Activity tc = app.host.current();
        LocalDate today = LocalDate.now();
        pick(tc, R.id.clock_in, today, 8, 0);
        app.click(R.id.submit_clock_in);
        // Submitting the clock-in alone already shows a saved state.
        assertTrue(StartApp.visibleTexts(tc).contains("Saved"));
        app.click(R.id.yes_break_button);
        pickTime(tc.findViewById(R.id.start_time_input), 12, 0);
        pickTime(tc.findViewById(R.id.end_time_input), 12, 30);
        app.click(R.id.submit_break);
        app.click(R.id.add_clock_out_time);
        pick(tc, R.id.clock_out, today, 16, 30);
        // 8:00 to 16:30 is 8h30m, less the 12:00 to 12:30 break, giving 8 hrs 0 mins.
        assertEquals("8 hrs 0 mins", text(tc, R.id.total_labor_hours_value));
        assertTrue(app.click(R.id.submit_clock_out) instanceof MainActivity); // closes once the outcome is saved

        // Keeps the timeclock requests, cuts each to its last path segment (".../tc-2/clock-in"
        // gives "clock-in") and drops repeats while keeping first-seen order, so the list shows
        // the order in which the steps were first sent.
        assertEquals(List.of("create", "break-in", "break-out", "clock-out", "add-outcome"), app.backend.requests().stream()
                .filter(r -> r.contains("/timeclock/")).map(r -> r.substring(r.lastIndexOf('/') + 1)).distinct().collect(Collectors.toList()));
        // The newly saved timecard is the last entry of the array.
        JsonObject saved = timecards().get(timecards().size() - 1).getAsJsonObject();
        // Compares instants, so how the saved time writes its offset does not matter: 8:00 today
        // in New York.
        assertEquals(ZonedDateTime.of(java.time.LocalDate.now(), java.time.LocalTime.of(8, 0), ZoneId.of("America/New_York")).toInstant(),
                OffsetDateTime.parse(saved.get("clock_in").getAsString()).toInstant());
        assertEquals(1, saved.getAsJsonArray("breaks").size());
        assertEquals("WORKED", saved.get("outcome").getAsString());
        assertEquals("PENDING", saved.get("status").getAsString());
    }

    @Test
    public void timecardAfterTheFactFromTheHistory() throws Exception {
        Activity history = openHistory();
        // The starting data holds five timecards.
        assertEquals("5 Timecards", title(history));
        app.click(R.id.create_timecard);
        Activity tc = app.click(R.id.edit_job_selection);
        RecyclerView jobs = tc.findViewById(R.id.job_selection_list);
        assertEquals(1, jobs.getAdapter().getItemCount()); // the one job being worked
        jobs.getChildAt(0).findViewById(R.id.container).performClick();
        // Choosing the job returns to the form, which then takes the clock times.
        app.host.settle();
        LocalDate yesterday = LocalDate.now().minusDays(1);
        pick(tc, R.id.clock_in, yesterday, 9, 0);
        pick(tc, R.id.clock_out, yesterday, 8, 0); // ends before it starts
        TextInputLayout outTime = tc.findViewById(R.id.clock_out).findViewById(R.id.date_time_input_time_input_layout);
        assertEquals(tc.getString(R.string.clock_out_time_before_clock_in_time), outTime.getError().toString());
        // A negative span shows the placeholder instead of numbers.
        assertEquals("-- hrs -- mins", text(tc, R.id.total_labor_hours_value));
        // Only the time changes, to 17:00 on the same day, so 9:00 to 17:00 clears the error and
        // gives 8 hours.
        pickTime(tc.findViewById(R.id.clock_out).findViewById(R.id.date_time_input_time), 17, 0);
        assertFalse(tc.findViewById(R.id.submit_timecard).isEnabled()); // no answer to the break question yet
        app.click(R.id.no_break_button);
        assertEquals("8 hrs 0 mins", text(tc, R.id.total_labor_hours_value));
        // Saving returns to the same history screen instance rather than opening a new one.
        assertTrue(app.click(R.id.submit_timecard) == history);

        JsonObject saved = timecards().get(timecards().size() - 1).getAsJsonObject();
        assertEquals("j-1", saved.get("model_id").getAsString());
        assertEquals("PENDING", saved.get("status").getAsString());
        assertEquals(0, saved.getAsJsonArray("breaks").size());
        // The history title counts the new timecard: five become six.
        assertEquals("6 Timecards", title(history));
    }

    @Test
    public void timecardHistoryIsPaged() throws Exception {
        synchronized (app.backend) { // 7 more timecards: 12 in all, two pages
            // Each copy is the first timecard with a new id, so twelve separate entries exist.
            for (int i = 0; i < 7; i++) timecards().add(copyOf(timecards().get(0), "tc-c" + i));
        }
        Activity history = openHistory();
        assertEquals("12 Timecards", title(history));
        RecyclerView list = history.findViewById(R.id.past_shifts_rv);
        // Only the first page of ten is loaded at first.
        assertEquals(10, list.getAdapter().getItemCount());
        assertTrue(StartApp.visibleTexts(history).contains("Banquet Server")); // the shift under way comes first
        // Scrolling to the last loaded row, index 9, brings in the next page; after settling all
        // twelve are loaded.
        list.scrollToPosition(9);
        app.host.settle();
        assertEquals(12, list.getAdapter().getItemCount());
        assertTrue(StartApp.visibleTexts(history).contains("8 hrs 0 mins worked"));
    }

    @Test
    public void viewEditAndDeleteATimecard() throws Exception {
        Activity history = openHistory();
        RecyclerView list = history.findViewById(R.id.past_shifts_rv);
        list.scrollToPosition(2); // past today's and yesterday's shifts
        app.host.settle();
        View incomplete = null;
        // Only the rows now attached to the list are searched, and the last match wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if ("Lab Assistant".equals(text(row, R.id.title)) && "Incomplete".equals(text(row, R.id.status))) incomplete = row;
        }
        incomplete.findViewById(R.id.timecard_card).performClick();
        app.host.settle();
        Activity details = app.host.current();
        assertTrue(details instanceof TimecardDetailsActivity);
        // The details screen offers a delete action in its toolbar menu.
        assertNotNull(((androidx.appcompat.widget.Toolbar) details.findViewById(androidx.appcompat.R.id.action_bar)).getMenu().findItem(R.id.timecard_details_delete));
        shadowOf(details).clickMenuItem(R.id.timecard_details_edit);
        app.host.settle();
        Activity tc = app.host.current();
        app.click(R.id.no_break_button);
        app.click(R.id.add_clock_out_time);
        pick(tc, R.id.clock_out, LocalDate.now().minusDays(1), 17, 30);
        assertTrue(app.click(R.id.submit_clock_out) == tc); // editing stays open
        // Changing the clock-out after it was submitted is what the later save has to send.
        pickTime(tc.findViewById(R.id.clock_out).findViewById(R.id.date_time_input_time), 18, 0);
        app.click(R.id.submit_timecard); // update sends every step again, clock-in first
        assertTrue(app.backend.requests().contains("POST /timeclock/v1/timecard/tc-2/clock-in"));
        // The home item is the toolbar's up button, which leads back to the details screen.
        shadowOf(tc).clickMenuItem(android.R.id.home);
        app.host.settle();
        assertTrue(app.host.current() == details);
        // The details screen shows the updated hours once it is back in front.
        assertEquals("9 hrs 0 mins", text(details, R.id.labor_hours_value));
        assertEquals("PENDING", tc2().get("status").getAsString());

        shadowOf(details).clickMenuItem(R.id.timecard_details_delete);
        // Confirms the delete dialog; ok also idles the looper so the deletion request runs.
        ok((AlertDialog) ShadowDialog.getLatestDialog());
        app.host.settle();
        assertTrue(app.host.current() == history);
        // tc2 returns null once no timecard with that id remains in the backend.
        assertEquals(null, tc2());
        // The starting five less the deleted one.
        assertEquals("4 Timecards", title(history));
    }

    /**
     * Signs in, selects the profile tab by the enum's position and opens the timecard history from
     * its card.
     */
    private Activity openHistory() throws Exception {
        Activity main = app.signIn(AppDriver.EMAIL, AppDriver.PASSWORD);
        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(MainActivity.MainTabIndex.MY_PROFILE.pos()).select();
        app.host.settle();
        Activity history = app.click(R.id.card_timecards);
        assertTrue(history instanceof PastShiftsActivity);
        return history;
    }

    /**
     * The live array from the backend's state, so a test's edits to it change what the app later
     * receives.
     */
    private JsonArray timecards() {
        return app.backend.state().getAsJsonArray("timecards");
    }

    /**
     * A linear scan by id, giving null when no timecard has the id "tc-2".
     */
    private JsonObject tc2() {
        for (JsonElement t : timecards()) if (t.getAsJsonObject().get("id").getAsString().equals("tc-2")) return t.getAsJsonObject();
        return null;
    }

    /**
     * A deep copy, so the copies share no nested objects with the original; only the id differs.
     */
    private static JsonObject copyOf(JsonElement timecard, String id) {
        JsonObject copy = timecard.getAsJsonObject().deepCopy();
        copy.addProperty("id", id);
        return copy;
    }

    private static String title(Activity a) {
        // String.valueOf turns a null title into "null" instead of throwing.
        return String.valueOf(((AppCompatActivity) a).getSupportActionBar().getTitle());
    }

    private static String text(Object in, int id) {
        // Accepts an activity or a view; any other argument fails the cast.
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** Picks a day and a time in one of the screen's clock in/out fields, as the worker does. */
    private void pick(Activity a, int field, LocalDate date, int hour, int minute) {
        // The field is a compound view that holds both a date input and a time input.
        View v = a.findViewById(field);
        v.findViewById(R.id.date_time_input_date).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Joda months run from 1 and the dialog's from 0, so May (5) is passed as 4.
        d.updateDate(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
        ok(d);
        pickTime(v.findViewById(R.id.date_time_input_time), hour, minute);
    }

    private void pickTime(View field, int hour, int minute) {
        field.performClick();
        // Assumes the click opened the picker at once, so the latest dialog is that picker.
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(hour, minute);
        ok(d);
    }

    private static void ok(AlertDialog d) {
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the button posted to the main thread before the caller reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
