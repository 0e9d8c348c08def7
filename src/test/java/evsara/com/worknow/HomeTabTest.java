/*
 * End-to-end Robolectric tests of the home tab against the seeded fake backend, each starting from
 * sign-in through home(), which waits for the feed and backs out of the what's-new screen. Helpers
 * find feed cards by the model behind each RecyclerView child, take the open clock dialog from the
 * topmost DialogFragment, move the main looper's clock with later, and read backend records under
 * the backend's lock as copies. Two shadows stand in for Bluetooth offload support and for
 * JobIntentService queuing in the beacon test.
 */
package evsara.com.worknow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.app.JobIntentService;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evsara.sgcore.api.microservices.frenchfry.ItemSuggestedShift;
import com.evsara.sgcore.api.microservices.frenchfry.ItemTimeCard;
import com.evsara.sgcore.api.microservices.frenchfry.RecordsPaginationModelSection;
import com.evsara.sgcore.view.CountedEditText;
import com.evsara.sgcorex.util.SGDateUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import org.altbeacon.beacon.BeaconManager;
import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.time.Duration;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import evsara.com.worknow.activity.MainActivity;
import evsara.com.worknow.activity.ShiftFeedbackActivity;
import evsara.com.worknow.adapter.FrenchFryRecyclerAdapter;
import evsara.com.worknow.findjobs.JobFeedbackActivity;
import evsara.com.worknow.helpers.BeaconHelper;
import evsara.com.worknow.jobdetails.JobDetailsActivity;
import evsara.com.worknow.login.WelcomeActivity;
import evsara.com.worknow.permissions.LocationPermissionActivity;
import evsara.com.worknow.permissions.LocationPermissionDeniedActivity;
import evsara.com.worknow.service.BeaconService;
import evsara.com.worknow.shiftdetail.ShiftDetailsActivity;
import evsara.com.worknow.shiftdetail.timecard.ShiftOutcomeActivity;
import evsara.com.worknow.timecards.TimecardActivity;
import evsara.com.worknow.util.AppPrefs;
import worknow.launcher.StartApp;

/** The home tab's jobs, each from the start: sign in, then the home tab (seeded shift 1011 of group 101 is under way). */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    /**
     * Both location permissions are requested and answered together, in this order.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private final AppDriver app = new AppDriver();
    private final Application context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void feedShowsTheWorkerTheirShiftAndRecommendationsAndPagesInMoreOnPullToRefresh() throws Exception {
        home();
        later(1000); // the photo arrives
        View tab = app.host.current().findViewById(R.id.busy_layout);
        // The tab must show the greeting, the current shift's actions and a recommended shift
        // together.
        assertTrue(texts(tab).containsAll(List.of("Hi, Sam", "Clock in", "I'm not working this shift", "Recommended shifts", "Market Attendant")));
        assertTrue(((ImageView) tab.findViewById(R.id.home_fragment_worker_image)).getDrawable() instanceof BitmapDrawable);

        // The count before more recommendations are seeded; once the refresh pages them in it must
        // grow by exactly ten.
        int shown = feed().getAdapter().getItemCount();
        recommendTenMore();
        app.pullToRefresh(tab);
        later(500);
        assertEquals(shown + 10, feed().getAdapter().getItemCount());

        // section finds the first attached card whose model is a suggested shift; clicking its
        // outer layout opens its details.
        section(c -> c instanceof ItemSuggestedShift).findViewById(R.id.item_generic_shift_layout_outter_layout).performClick();
        app.host.settle();
        assertTrue(app.host.current() instanceof ShiftDetailsActivity);
        app.back();
        // The footer button of that card switches the main pager to the Find Work tab instead of
        // opening a new screen.
        section(c -> c instanceof ItemSuggestedShift).findViewById(R.id.item_home_feed_footer_bottom_button).performClick();
        app.host.settle();
        assertEquals(MainActivity.MainTabIndex.FIND_WORK.pos(), ((ViewPager) app.host.current().findViewById(R.id.main_pager)).getCurrentItem());
    }

    @Test
    public void aPageThatFailsToLoadLeavesTheCardsWithTheirHeadersAndMoreButton() throws Exception {
        home();
        recommendTenMore();
        View tab = app.host.current().findViewById(R.id.busy_layout);
        app.pullToRefresh(tab);
        // Idle once so the refresh's first request goes out, then wait up to about 5 s of real
        // time until its response posts work back to the main looper.
        shadowOf(Looper.getMainLooper()).idle(); // the first page is asked for
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(10); // and has come
        app.backend.stop(); // the next page can't
        // Half a second later the failed page has been handled; the cards already loaded must keep
        // their headers and the more button.
        later(500);
        assertTrue(texts(tab).containsAll(List.of("Current shift", "Recommended shifts", "See more shifts")));
    }

    @Test
    public void currentJobCardShowsItsOpenTimecardAndLeadsToFeedbackDetailsAndThatTimecard() throws Exception {
        home();
        View job = app.host.current().findViewById(R.id.home_current_job_rv);
        // The expected line is built from the app's own string with yesterday's short weekday, so
        // it holds whatever day the test runs.
        String openSince = app.host.current().getString(R.string.timecard_started_for, SGDateUtils.shortDayOfWeek(LocalDate.now().minusDays(1)));
        assertTrue(texts(job).containsAll(List.of("Lab Assistant", openSince, "Clock out"))); // yesterday's timecard is still open
        // The thumbs-up inside the feedback block opens job feedback; the card's outer layout
        // opens job details.
        job.findViewById(R.id.item_job_card_for_jobs_list_feedback_outter_layout).findViewById(R.id.item_job_card_details_thumbs_up_rl).performClick();
        app.host.settle();
        assertTrue(app.host.current() instanceof JobFeedbackActivity);
        app.back();
        job.findViewById(R.id.item_job_card_details_outter_layout).performClick();
        app.host.settle();
        assertTrue(app.host.current() instanceof JobDetailsActivity);
        app.back();
        job.findViewById(R.id.timecard).performClick(); // the open timecard
        app.host.settle();
        assertTrue(app.host.current() instanceof TimecardActivity);
    }

    @Test
    public void clockInFromTheFeedPostsTimeAndPlaceAndTheCardShowsClockedIn() throws Exception {
        home();
        // This fix is near the venue, so the clock-in goes through without the away prompt.
        phoneAt(42.355, -71.05);
        clockIn();
        later(3000); // the feed refreshes 3 s after the clock-in
        JsonObject record = shift1011().getAsJsonObject("record");
        // Age of the posted clock-in in milliseconds, parsed from its offset timestamp.
        long age = System.currentTimeMillis() - OffsetDateTime.parse(record.get("clock_in").getAsString()).toInstant().toEpochMilli();
        assertTrue(age >= 0 && age < 120_000); // now, to the minute
        // Latitude compared to within 1e-9, so the simulated fix is what was posted.
        assertEquals(42.355, record.getAsJsonObject("clock_in_coordinates").get("latitude").getAsDouble(), 1e-9);
        assertTrue(texts(shiftCard()).contains("Clock out"));
        assertFalse(texts(shiftCard()).contains("Clock in"));
    }

    @Test
    public void clockOutWithABreakPostsWorkedThenTheShiftIsRated() throws Exception {
        // The seeded clock-in is on the hour at least three hours back, so adding 10 and 40
        // minutes stays inside that hour and before now.
        Instant clockIn = clockOutOfAShiftClockedInHoursAgo();
        AlertDialog breakStart = dialog(); // opens at the clock-in
        // Moves the break start to 10 minutes after the clock-in.
        pickMinutesLater(10);
        assertTrue(breakStart.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        breakStart.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.host.settle();
        // The break can't end when it started: refused until a later time is picked.
        AlertDialog breakEnd = dialog(); // opens a minute after the break start
        // Minus one minute puts the end back on the start, 10 minutes past the clock-in, which
        // disables OK.
        pickMinutesLater(-1);
        assertFalse(breakEnd.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        assertTrue(texts(breakEnd.getWindow().getDecorView()).contains("Break start and end can't be the same time."));
        // Plus 30 from that equal time gives 40 minutes after the clock-in, the break_end checked
        // below.
        pickMinutesLater(30);
        assertTrue(breakEnd.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        breakEnd.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits up to 5 s of looper time for the rating screen that follows the clock-out post.
        for (int i = 0; i < 10 && !(app.host.current() instanceof ShiftFeedbackActivity); i++) later(500);
        JsonObject shift = shift1011();
        JsonObject record = shift.getAsJsonObject("record");
        assertTrue(record.has("clock_out"));
        assertEquals(clockIn.plus(10, ChronoUnit.MINUTES), OffsetDateTime.parse(record.get("break_start").getAsString()).toInstant());
        assertEquals(clockIn.plus(40, ChronoUnit.MINUTES), OffsetDateTime.parse(record.get("break_end").getAsString()).toInstant());
        // A clock-out with its times recorded sets the shift's outcome to Worked.
        assertEquals("Worked", shift.get("outcome").getAsString());

        Activity rate = app.host.current();
        ((RatingBar) rate.findViewById(R.id.shift_feedback_rating_bar)).setRating(4);
        ((EditText) rate.findViewById(R.id.shift_feedback_comment)).setText("Great crew");
        app.click(R.id.shift_feedback_submit_btn);
        assertTrue(app.host.current() instanceof MainActivity);
        // statements is read under the backend's lock as JSON text, so the rating 4 and the
        // comment must both appear as values.
        synchronized (app.backend) {
            String statements = app.backend.state().get("statements").toString();
            assertTrue(statements, statements.contains("\"value\":4") && statements.contains("\"value\":\"Great crew\""));
        }
        // After the feed's delayed refresh the shift card shows its clocked-out layout.
        later(3000);
        assertEquals(View.VISIBLE, shiftCard().findViewById(R.id.item_home_feed_time_card_clocked_out_layout).getVisibility());
    }

    @Test
    public void clockOutWithoutABreakIsConfirmedFirstThenSentWithNoBreakAndNoTimeDialogStays() throws Exception {
        clockOutOfAShiftClockedInHoursAgo();
        Activity main = app.host.current();
        View noBreak = dialog().findViewById(R.id.fragment_select_edit_time_message_button_text_only_button); // "I didn't take a break"
        noBreak.performClick();
        app.host.settle();
        // The confirm is the latest dialog shown, not a DialogFragment, so it is taken from
        // ShadowDialog.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("No meal break?"));
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // back to the break start
        app.host.settle();
        assertTrue(dialog().isShowing());
        // Declining the confirm posts nothing: the record still lacks clock_out.
        assertFalse(shift1011().getAsJsonObject("record").has("clock_out"));
        // Asking again brings the confirm back; its positive button sends the clock-out.
        noBreak.performClick();
        app.host.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits up to 5 s of looper time for the rating screen.
        for (int i = 0; i < 10 && !(app.host.current() instanceof ShiftFeedbackActivity); i++) later(500);
        JsonObject record = shift1011().getAsJsonObject("record");
        assertTrue(record.has("clock_out"));
        // No break was picked, so the record carries no break_start.
        assertFalse(record.has("break_start"));
        // Once the clock-out completes, no DialogFragment is left in the main activity's fragment
        // manager.
        assertTrue(((FragmentActivity) main).getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof DialogFragment));
    }

    @Test
    public void clockingInAwayFromTheVenueAsksFirstThenRecordsTheClockIn() throws Exception {
        home();
        phoneAt(42.40, -71.05); // 5 km north of the venue
        clockIn();
        // The away prompt is found as the latest dialog shown.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(prompt.getWindow().getDecorView()).contains("You seem to be away from the work site. Are you sure you want to clock in?"));
        // Nothing is recorded before the worker answers.
        assertFalse(shift1011().has("record"));
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // "Clock in"
        app.host.settle();
        // The recorded latitude is the away position: confirming keeps the actual fix.
        assertEquals(42.40, shift1011().getAsJsonObject("record").getAsJsonObject("clock_in_coordinates").get("latitude").getAsDouble(), 1e-9);
    }

    @Test
    public void notWorkingTheShiftReportsNoCallNoShowWithANoteAndTheCardGoes() throws Exception {
        home();
        shiftCard().findViewById(R.id.item_home_feed_time_card_not_working_shift_button).performClick();
        app.host.settle();
        assertTrue(app.host.current() instanceof ShiftOutcomeActivity);
        assertTrue(StartApp.visibleTexts(app.host.current()).stream().anyMatch(t -> t.contains("Harbor Hotel Ballroom (Banquet Server)")));
        app.click(R.id.not_worked_btn);
        CountedEditText note = app.host.current().findViewById(R.id.what_happened_text);
        note.getEditText().setText("Bus");
        shadowOf(app.host.current()).clickMenuItem(R.id.action_send_feedback);
        app.host.settle();
        assertEquals(app.host.current().getString(R.string.timecard_unworked_feedback_please_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(shift1011().has("outcome"));
        note.getEditText().setText("Bus broke down");
        shadowOf(app.host.current()).clickMenuItem(R.id.action_send_feedback);
        app.host.settle();
        JsonObject shift = shift1011();
        assertEquals("NCNS", shift.get("outcome").getAsString());
        assertEquals("Bus broke down", shift.get("notes").getAsString());
        app.click(R.id.outcomesubmitted_done_btn);
        assertTrue(app.host.current() instanceof MainActivity);
        assertNull(shiftCard());
    }

    @Test
    public void whatsNewShowsUnseenFeaturesWithTheirPictureOnlyOnce() throws Exception {
        app.launch();
        app.click(R.id.login_btn);
        app.type(R.id.edittext_login_email, AppDriver.EMAIL);
        app.type(R.id.edittext_login_password, AppDriver.PASSWORD);
        app.click(R.id.button_login_email);
        // Up to 10 s of looper time for sign-in to reach the what's-new screen.
        for (int i = 0; i < 20 && !(app.host.current() instanceof WelcomeActivity); i++) later(500);
        later(1000);
        Activity welcome = app.host.recreate(); // turned on its side
        // After the rotation the page still shows the feature's title, text and button, and its
        // picture as a bitmap.
        assertTrue(StartApp.visibleTexts(welcome).containsAll(List.of("Timecards", "Track the hours of your long-term jobs.", "Got it")));
        assertTrue(((ImageView) welcome.findViewById(R.id.welcome_page_image)).getDrawable() instanceof BitmapDrawable);
        app.click(R.id.welcome_next_btn);
        assertTrue(app.host.current() instanceof MainActivity);
        // Going past what's new marks this feature seen in AppPrefs.
        assertTrue(new AppPrefs(context).getSeenFeatureAwareness("fa-15.0.3"));

        app.launch(); // the next start shows nothing new
        for (int i = 0; i < 10; i++) later(500);
        assertTrue(app.host.current() instanceof MainActivity);
        // Two fetches of the feature list, one per launch, yet only the first launch showed the
        // welcome screen.
        assertEquals(2, app.backend.requests().stream().filter(r -> r.endsWith("specialist-auth-only-features.json")).count());
    }

    @Test
    public void withoutLocationTheHomeTabAsksARefusalLeadsToSettingsAndClockingInAsksAgain() throws Exception {
        // Both permissions start denied, so the permission screen appears after sign-in.
        shadowOf(context).denyPermissions(LOCATION);
        app.signIn(AppDriver.EMAIL, AppDriver.PASSWORD);
        // Up to 10 s for the permission screen, backing out of what's new if it shows first.
        for (int i = 0; i < 20 && !(app.host.current() instanceof LocationPermissionActivity); i++) {
            if (app.host.current() instanceof WelcomeActivity) app.back();
            later(500);
        }
        answerLocationRequest(false);
        assertTrue(app.host.current() instanceof LocationPermissionDeniedActivity);
        // The negative button on the denied screen goes back to the main activity.
        app.click(R.id.fragment_generic_permission_negative_text_only_bottom_button);
        assertTrue(app.host.current() instanceof MainActivity);

        // Clocking in without location leads back to the permission screen.
        shiftCard().findViewById(R.id.item_home_feed_time_card_clock_in_button).performClick();
        app.host.settle();
        assertTrue(app.host.current() instanceof LocationPermissionActivity);
        answerLocationRequest(true);
        assertTrue(app.host.current() instanceof MainActivity);
        // With a time card in the feed, the app now follows the device's location.
        assertFalse(shadowOf(context.getSystemService(LocationManager.class)).getLocationUpdateListeners().isEmpty());
    }

    @Test
    @Config(shadows = {BleDevice.class, WorkQueue.class})
    public void venueBeaconsInRangeArePingedButNotTheWorkersOwnWhichClockingInAdvertises() throws Exception {
        // The queue is static, so it is emptied first to drop work left by earlier tests.
        WorkQueue.work.clear();
        BluetoothAdapter bluetooth = bluetoothOn();
        home();
        // Polls up to about 3 s of looper time until the venue's beacon UUID is stored in prefs.
        for (int i = 0; i < 10 && new AppPrefs(context).getStringFromPrefs("beaconUUID") == null; i++) later(300); // the venue's beacon ids
        app.host.recreate(); // turned on its side: the home tab is built again
        later(1000);
        String venue = "2f234454-cf6d-4a0f-adf2-f4911ba9ffa6"; // the app's own beacon is minor 7
        // Three beacons in range: the venue's minor 7, the venue's minor 9, and minor 9 under
        // another UUID; only the venue's minor 9 may be pinged.
        BeaconManager.setBeaconsInRange(List.of(BeaconHelper.Companion.initBeacon(venue, 1, 7), BeaconHelper.Companion.initBeacon(venue, 1, 9),
                BeaconHelper.Companion.initBeacon("0a8f3b9e-0000-4000-8000-000000000001", 1, 9)));
        app.host.settle();
        // The shadow kept exactly one queued work item for BeaconService.
        assertEquals(1, WorkQueue.work.size());
        Robolectric.buildService(BeaconService.class).create().get().onHandleWork(WorkQueue.work.get(0)); // as Android runs the queued work
        // Waits up to about 3 s for the ping POST to reach the backend.
        for (int i = 0; i < 10 && !app.backend.requests().contains("POST /pelican/v1/pings"); i++) later(300);
        synchronized (app.backend) {
            // pings must hold one entry only, with the foreground state and worker 1.
            assertEquals("[{\"uuid\":\"" + venue + "\",\"major\":1,\"minor\":9,\"app_state\":\"foreground\",\"worker\":1}]", app.backend.state().get("pings").toString());
        }
        clockIn();
        // Manufacturer data under id 76 in the last advertisement the shadow adapter recorded.
        byte[] sent = shadowOf(bluetooth.getBluetoothLeAdvertiser()).getLastAdvertisingData().getManufacturerSpecificData().get(76);
        // BigInteger(1, ...) reads the bytes as unsigned and %046x pads to 46 hex digits, two per
        // byte, so leading zero bytes survive; 4 + 32 + 4 + 4 + 2 digits make the 23 bytes
        // expected.
        assertEquals("0215" + venue.replace("-", "") + "0001" + "0007" + "c5", String.format("%046x", new BigInteger(1, sent))); // major 1, minor 7, power -59
    }

    @Test
    @Config(shadows = BleDevice.class)
    public void clockingInWithoutTheVenuesBeaconIdsStillRecordsTheClockIn() throws Exception {
        bluetoothOn();
        synchronized (app.backend) { app.backend.state().remove("beacon"); } // the ids never come
        home();
        phoneAt(42.355, -71.05);
        // Clocks in at the venue's position with no beacon ids stored.
        clockIn();
        // The clock-in must finish and return to the main activity.
        assertTrue(app.host.current() instanceof MainActivity);
        assertTrue(shift1011().has("record"));
    }

    /**
     * Turns on BLE as a system feature, enables the shadow adapter and allows multiple
     * advertisements, so the app can scan and advertise.
     */
    private BluetoothAdapter bluetoothOn() {
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter bluetooth = context.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(bluetooth).setEnabled(true);
        shadowOf(bluetooth).setIsMultipleAdvertisementSupported(true);
        return bluetooth;
    }

    /** A phone with Bluetooth LE for beacons (Robolectric's adapter answers no to the offload features). */
    @Implements(BluetoothAdapter.class)
    public static class BleDevice extends ShadowBluetoothAdapter {
        @Implementation
        protected boolean isOffloadedFilteringSupported() { return true; }

        @Implementation
        protected boolean isOffloadedScanBatchingSupported() { return true; }
    }

    /** Keeps the work the app queues for BeaconService (Robolectric would keep the job but drop its work); drops other services' work. */
    @Implements(JobIntentService.class)
    public static class WorkQueue {
        /**
         * Static and shared by every test that uses the shadow, so each must clear it first.
         */
        static final List<Intent> work = new ArrayList<>();

        @Implementation
        protected static void enqueueWork(Context context, Class<?> service, int jobId, Intent item) {
            // Items for any other service are dropped and never run.
            if (service == BeaconService.class) work.add(item);
        }
    }

    /** Signs in and waits for the home tab's feed; what's new (shown once) is closed. */
    private void home() throws Exception {
        app.signIn(AppDriver.EMAIL, AppDriver.PASSWORD);
        // Up to 20 rounds of half a second until the main activity's feed has at least one child.
        for (int i = 0; i < 20 && !(app.host.current() instanceof MainActivity && feed().getChildCount() > 0); i++) {
            if (app.host.current() instanceof WelcomeActivity) app.back();
            later(500);
        }
    }

    /** The worker is now recommended ten more shifts, more than a page holds. */
    private void recommendTenMore() {
        synchronized (app.backend) {
            // The recommended list of the first user, the signed-in worker.
            JsonArray recs = app.backend.state().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("recommended");
            // Each addition is a deep copy of the first entry, so the eleven entries are separate
            // objects.
            for (int i = 0; i < 10; i++) recs.add(recs.get(0).deepCopy());
        }
    }

    private void phoneAt(double latitude, double longitude) {
        // A GPS fix simulated on the shadow LocationManager and passed to its listeners.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        shadowOf(context.getSystemService(LocationManager.class)).simulateLocation(here);
    }

    /** From the shift card: Clock in, confirmed at the time offered. */
    private void clockIn() throws Exception {
        shiftCard().findViewById(R.id.item_home_feed_time_card_clock_in_button).performClick();
        app.host.settle();
        // The positive button accepts the time the clock-in dialog offers.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.host.settle();
    }

    /** A shift clocked in on the hour, hours ago (the picks stay in its hour); from the home tab, Clock out, confirmed at now: the break start opens. */
    private Instant clockOutOfAShiftClockedInHoursAgo() throws Exception {
        // Three hours back, rounded down to the hour: at 14:37 the clock-in is 11:00.
        Instant clockIn = Instant.now().minus(3, ChronoUnit.HOURS).truncatedTo(ChronoUnit.HOURS);
        synchronized (app.backend) {
            JsonObject record = new JsonObject();
            record.addProperty("clock_in", clockIn.toString());
            // The record goes on the first shift of the first group, the one shift1011 reads.
            app.backend.state().getAsJsonArray("groups").get(0).getAsJsonObject().getAsJsonArray("shifts").get(0).getAsJsonObject().add("record", record);
        }
        home();
        shiftCard().findViewById(R.id.item_home_feed_time_card_clock_out_button).performClick();
        app.host.settle();
        // Accepts now as the clock-out; the dialog that follows is the break start.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.host.settle();
        return clockIn;
    }

    /** Lets that much time pass on the app's clock (delayed refreshes, pictures), then lets the app settle. */
    private void later(long ms) throws Exception {
        // Advances the main looper's clock, running delayed tasks that fall due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        app.host.settle();
    }

    /** Android's answer to the location request, after the worker's tap on the permission screen. */
    private void answerLocationRequest(boolean allow) throws Exception {
        Activity ask = app.host.current();
        app.click(R.id.fragment_generic_permission_positive_blue_rounded_bottom_button);
        // The activity must have asked for exactly the two location permissions.
        assertEquals(List.of(LOCATION), List.of(shadowOf(ask).getLastRequestedPermission().requestedPermissions));
        // Granted on the shadow before the callback, so checks made in it see the permission.
        if (allow) shadowOf(context).grantPermissions(LOCATION);
        int answer = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        // The result goes to the activity directly, one grant code per permission.
        ask.onRequestPermissionsResult(1254, LOCATION, new int[]{answer, answer});
        app.host.settle();
    }

    private RecyclerView feed() {
        return app.host.current().findViewById(R.id.home_recycler_view);
    }

    /** The feed's card whose content matches, or null. */
    private View section(Predicate<Object> content) {
        RecyclerView feed = feed();
        for (int i = 0; i < feed.getChildCount(); i++) {
            View card = feed.getChildAt(i);
            // Maps the child view to its adapter position, then to the section model at that
            // position in the adapter's data source.
            RecordsPaginationModelSection<Object> model = ((FrenchFryRecyclerAdapter) feed.getAdapter()).getDataSource().get(feed.getChildAdapterPosition(card)).getSectionModel();
            // Cards without a section model are skipped.
            if (model != null && content.test(model.getContent())) return card;
        }
        return null;
    }

    private View shiftCard() {
        // The time card whose id is 1011.
        return section(c -> c instanceof ItemTimeCard && Integer.valueOf(1011).equals(((ItemTimeCard) c).getId()));
    }

    private AlertDialog dialog() {
        // The last fragment in the manager is taken as the open dialog.
        List<Fragment> shown = ((FragmentActivity) app.host.current()).getSupportFragmentManager().getFragments();
        return (AlertDialog) ((DialogFragment) shown.get(shown.size() - 1)).getDialog();
    }

    /** In the open time dialog: Edit, the dial moved on by that many minutes, OK. */
    private void pickMinutesLater(int minutes) throws Exception {
        // The neutral button opens the time picker.
        dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        app.host.settle();
        List<Fragment> shown = ((FragmentActivity) app.host.current()).getSupportFragmentManager().getFragments();
        View picker = shown.get(shown.size() - 1).requireView();
        RadialPickerLayout dial = picker.findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_time_picker);
        // Adds the minutes to the dial's reading; with the clock-in on the hour and picks of 10,
        // -1 and 30, the minute stays between 0 and 59.
        dial.setTime(new Timepoint(dial.getHours(), dial.getMinutes() + minutes));
        // OK returns the picked time to the dialog beneath.
        picker.findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        app.host.settle();
    }

    private JsonObject shift1011() {
        synchronized (app.backend) {
            // Deep copy taken under the lock, so assertions read a snapshot that later posts can't
            // change.
            return app.backend.state().getAsJsonArray("groups").get(0).getAsJsonObject().getAsJsonArray("shifts").get(0).getAsJsonObject().deepCopy();
        }
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Views that are not VISIBLE add nothing, nor does anything under them; empty texts are
        // skipped.
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }
}
