/*
 * Drives the worker app under Robolectric through long-term job flows and checks both what the
 * screens show and what the fake backend stores or was asked for. Each step goes through the
 * driver: sign in, switch tabs, tap views, then settle the host so pending work runs before the
 * current activity is read. Tests that need special data edit the backend's JSON state (its jobs,
 * tenants and users arrays) before acting, holding the backend's lock while they do. Assertions
 * then read the backend's request log and stored records as well as the visible text, which the
 * static helpers flatten into lists of strings.
 */
package evsara.com.worknow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import evsara.com.worknow.activity.MainActivity;
import evsara.com.worknow.findjobs.JobFeedbackActivity;
import evsara.com.worknow.findjobs.QuitJobActivity;
import evsara.com.worknow.findjobs.SuccessDialogActivity;
import evsara.com.worknow.jobdetails.JobDetailsActivity;

/** Long-term jobs: browse, details, claim, apply, feedback, quit or cancel, and the tenant's contacts. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    /**
     * JUnit 4 creates a new instance of the class for every test, so each test gets its own driver
     * and backend state.
     */
    final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        // Runs after every test, whether it passed or failed, so the driver is stopped even when
        // an assertion throws midway.
        app.stop();
    }

    // region helpers (UpcomingWorkTest uses them too)

    static List<String> texts(View v) {
        // Walks the view tree depth first, giving a parent's own text before its children's.
        List<String> out = new ArrayList<>();
        // A view that is INVISIBLE or GONE is skipped with its whole subtree, so hidden labels
        // never reach assertions; a layout holding a visible "A" and a GONE "B" yields just ["A"].
        if (v.getVisibility() != View.VISIBLE) return out;
        // Empty texts are left out, and any TextView subclass, such as a button, counts.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    static List<String> screen(Activity a) {
        // Starts at the decor view, so text from the whole window is included, not just the
        // content layout.
        return texts(a.getWindow().getDecorView());
    }

    static List<String> dialog() {
        // Reads the dialog Robolectric recorded as created most recently, whichever screen opened
        // it.
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** The list's row at that position, scrolled into view. */
    static View row(AppDriver app, RecyclerView rv, int pos) throws Exception {
        // A RecyclerView only binds rows near the viewport, so the row must be scrolled to first.
        rv.scrollToPosition(pos);
        // Settling lets the scroll and layout pass run; before that the view holder for the
        // position does not exist and the lookup below returns null.
        app.host.settle();
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Texts of every row of the list, row by row. */
    static List<List<String>> rows(AppDriver app, RecyclerView rv) throws Exception {
        List<List<String>> out = new ArrayList<>();
        // The item count is read again on every pass, so if scrolling to a row loads another page,
        // the loop also covers the new rows.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) out.add(texts(row(app, rv, i)));
        return out;
    }

    static Activity tab(AppDriver app, MainActivity.MainTabIndex tab) throws Exception {
        ((ViewPager) app.host.current().findViewById(R.id.main_pager)).setCurrentItem(tab.pos());
        app.host.settle();
        // Returns whatever activity is current after settling, which callers use as the main
        // screen.
        return app.host.current();
    }

    static JsonObject job(AppDriver app, String id) {
        // Linear search by job_id that returns the live object from backend state, so changes made
        // through it change what the backend serves.
        for (var j : app.backend.state().getAsJsonArray("jobs")) if (j.getAsJsonObject().get("job_id").getAsString().equals(id)) return j.getAsJsonObject();
        // A missing id fails the test with the id as the message.
        throw new AssertionError(id);
    }

    static JsonObject lastFeedback(AppDriver app) {
        var all = app.backend.state().getAsJsonArray("feedback");
        // The last element is the most recently stored feedback; with no feedback at all, get(-1)
        // throws.
        return all.get(all.size() - 1).getAsJsonObject();
    }

    // endregion

    /** Signed in, Find Work's browse jobs. */
    Activity jobsList() throws Exception {
        app.signIn(AppDriver.EMAIL, AppDriver.PASSWORD);
        tab(app, MainActivity.MainTabIndex.FIND_WORK);
        // Tapping the browse-jobs card opens the jobs list, and the activity returned is the one
        // that holds it.
        return app.click(R.id.find_work_tab_browse_jobs_cv);
    }

    /** Taps the card of that position in the jobs list. */
    Activity openJob(String position) throws Exception {
        RecyclerView rv = jobsList().findViewById(R.id.find_jobs_rv);
        // No upper bound: if no card has the text, the search runs past the last row, the lookup
        // returns null and the test fails there.
        for (int i = 0; ; i++) {
            View card = row(app, rv, i);
            if (texts(card).contains(position)) {
                // The tap goes to the card's inner details layout, which is the view that opens
                // the details screen.
                card.findViewById(R.id.item_job_card_details_outter_layout).performClick();
                app.host.settle();
                return app.host.current();
            }
        }
    }

    /** Picks that day in the date picker the screen shows, and confirms it. */
    void pickDate(LocalDate day) throws Exception {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months run from 0, hence the minus one; a LocalDate in March, month 3, is set
        // as 2.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // Pressing the positive button fires the dialog's date listener, which a plain updateDate
        // does not.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.host.settle();
    }

    @Test
    public void browseJobsListsCurrentJobThenOpenJobsAndGoesBack() throws Exception {
        Activity main = jobsList();
        List<String> positions = new ArrayList<>();
        RecyclerView rv = main.findViewById(R.id.find_jobs_rv);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++)
            positions.add(((TextView) row(app, rv, i).findViewById(R.id.item_job_card_details_position)).getText().toString());
        assertEquals(List.of("Lab Assistant", "Forklift Operator", "Front Desk Agent"), positions); // open jobs best paid first
        // The first card is the worker's current job, so its distance is checked by the text's
        // ending only.
        assertTrue(((TextView) row(app, rv, 0).findViewById(R.id.item_job_card_details_distance)).getText().toString().endsWith(" 3.2 mi"));
        app.click(R.id.find_jobs_back_arrow);
        // Back leaves the list and shows the Find Work tab again, where the browse-shifts card is
        // visible.
        assertTrue(main.findViewById(R.id.find_work_tab_browse_shifts_cv).isShown());
    }

    @Test
    public void openJobsComeAPageAtATimeUntilTheLast() throws Exception {
        // State is changed under the backend's lock so these additions do not interleave with
        // other code that locks the backend.
        synchronized (app.backend) {
            for (int i = 0; i < 24; i++) {
                // Each copy gets its own job_id and job_hash so none collides with j-2 or with the
                // others.
                JsonObject copy = job(app, "j-2").deepCopy();
                copy.addProperty("job_id", "j-x" + i);
                copy.addProperty("job_hash", "h-x" + i);
                copy.getAsJsonObject("template").addProperty("position_pay_rate", "15.00");
                app.backend.state().getAsJsonArray("jobs").add(copy);
            }
        }
        RecyclerView rv = jobsList().findViewById(R.id.find_jobs_rv);
        // 26 open jobs now exist (24 copies plus the two seeded open ones), but only the first
        // page of 20 arrives at first, after the worker's current job.
        assertEquals(1 + 20, rv.getAdapter().getItemCount()); // the current job, then the first page
        // Row 20 is the last one loaded; reaching it asks for the next page, which brings the
        // other 6 and makes 27 items.
        row(app, rv, 20);
        assertEquals(1 + 26, rv.getAdapter().getItemCount());
        row(app, rv, 26); // the last page came with an empty "after": nothing more is asked for
        assertEquals(1 + 26, rv.getAdapter().getItemCount());
    }

    @Test
    public void jobDetailsFromAPushFetchTheJob() throws Exception {
        app.signIn(AppDriver.EMAIL, AppDriver.PASSWORD);
        Activity details = app.host.launch(JobDetailsActivity.intentWithGroup(RuntimeEnvironment.getApplication(), "j-1"));
        // The details screen opened from a job id loads that job itself, shown by the request for
        // it.
        assertTrue(app.backend.requests().contains("GET /jobs/v1/j-1"));
        assertEquals("Current job", ((TextView) details.findViewById(R.id.title_job_detail)).getText().toString());
        assertTrue(screen(details).contains("Lab Assistant"));
    }

    @Test
    public void pushForAJobFilledMeanwhileOffersBrowseJobsWhichShowsNone() throws Exception {
        app.signIn(AppDriver.EMAIL, AppDriver.PASSWORD);
        // Setting a worker on every job leaves none open; j-1 is then no longer the signed-in
        // worker's either.
        synchronized (app.backend) { for (var j : app.backend.state().getAsJsonArray("jobs")) j.getAsJsonObject().addProperty("worker", 90); } // all filled
        app.host.launch(JobDetailsActivity.intentForJobOpportunity(RuntimeEnvironment.getApplication(), "h-2"));
        assertTrue(dialog().contains("Job no longer available"));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.host.settle();
        Activity main = app.host.current();
        assertTrue(main instanceof MainActivity);
        assertEquals(MainActivity.MainTabIndex.FIND_WORK.pos(), ((ViewPager) main.findViewById(R.id.main_pager)).getCurrentItem());
        assertTrue(main.findViewById(R.id.find_jobs_empty_jobs_rl).isShown());
        assertTrue(texts(main.findViewById(R.id.find_jobs_empty_jobs_container)).contains(main.getString(R.string.frag_find_jobs_empty_message)));
        app.click(R.id.find_jobs_back_arrow);
        assertFalse(main.findViewById(R.id.find_work_tab_browse_jobs_cv).isShown()); // no job of the worker's, none open
    }

    /** On an open job's details: picks its schedule, then a start date, confirms the requirements and claims. */
    Activity claim(Activity details) throws Exception {
        ((RadioGroup) details.findViewById(R.id.available_schedule_section_radio_group)).getChildAt(0).performClick();
        app.click(R.id.available_schedule_section_select_start_date_button);
        ((RadioGroup) details.findViewById(R.id.start_date_section_radio_group)).getChildAt(0).performClick();
        app.click(R.id.meet_requirements_button);
        return app.click(R.id.claim_job_button);
    }

    @Test
    public void claimJob() throws Exception {
        Activity details = claim(openJob("Front Desk Agent"));
        JsonObject j2 = job(app, "j-2");
        // Claiming assigns the signed-in worker, id 1, to the job.
        assertEquals(1, j2.get("worker").getAsInt());
        assertEquals("CLAIMED", j2.get("status").getAsString());
        assertEquals(LocalDate.now().plusDays(3).toString(), j2.get("start_date").getAsString()); // the schedule's first start date
        assertEquals("Current job", ((TextView) details.findViewById(R.id.title_job_detail)).getText().toString());
        assertTrue(screen(details).contains(details.getString(R.string.job_working_status_banner_text)));
        assertTrue(details.findViewById(R.id.done_job_button).isShown());
    }

    @Test
    public void claimOfAJobFilledMeanwhileShowsError() throws Exception {
        Activity details = openJob("Front Desk Agent");
        // The job is filled after the details screen has loaded, so the screen still offers the
        // claim.
        synchronized (app.backend) { job(app, "j-2").addProperty("worker", 90); }
        claim(details);
        assertTrue(dialog().contains(details.getString(R.string.claiming_job_error)));
        // The failed claim leaves the backend's worker as it was.
        assertEquals(90, job(app, "j-2").get("worker").getAsInt());
    }

    @Test
    public void applyToJob() throws Exception {
        Activity details = openJob("Forklift Operator");
        // This job takes applications, so the claim button is labelled "apply" in upper case and
        // the flow below stores an application rather than a worker.
        assertEquals(details.getString(R.string.apply_to_job).toUpperCase(), ((TextView) details.findViewById(R.id.claim_job_button)).getText().toString());
        ((ViewGroup) details.findViewById(R.id.available_schedule_section_check_box_ll)).getChildAt(1).performClick(); // Nights
        app.click(R.id.available_schedule_section_select_start_date_button);
        pickDate(LocalDate.now().plusDays(10));
        app.click(R.id.meet_requirements_button);
        app.click(R.id.claim_job_button);
        // The application is read from the first entry of the job's applications array.
        JsonObject application = job(app, "j-3").getAsJsonArray("applications").get(0).getAsJsonObject();
        assertEquals(1, application.get("worker_id").getAsInt());
        assertEquals("s-4", application.get("schedule_id").getAsString());
        // Only the first ten characters, the yyyy-MM-dd date, are compared, so anything stored
        // after the date does not matter.
        assertEquals(LocalDate.now().plusDays(10).toString(), application.get("preferred_start_date").getAsString().substring(0, 10));
        assertEquals(details.getString(R.string.applied_job), ((TextView) details.findViewById(R.id.title_job_detail)).getText().toString());
        assertTrue(details.findViewById(R.id.item_job_card_details_status_banner_title).isShown());
        assertTrue(details.findViewById(R.id.done_job_button).isShown());
    }

    @Test
    public void thumbsUpOnCurrentJobSendsFeedback() throws Exception {
        Activity details = openJob("Lab Assistant");
        details.findViewById(R.id.item_job_card_details_thumbs_up_rl).performClick();
        app.host.settle();
        Activity feedback = app.host.current();
        assertTrue(feedback instanceof JobFeedbackActivity);
        RecyclerView choices = feedback.findViewById(R.id.feedback_choices_rv);
        // Picks the first feedback reason; the test later expects it to be sent beside the
        // thumbs-up sentiment.
        row(app, choices, 0).performClick();
        Activity thanks = app.click(R.id.job_feedback_bottom_button);
        assertTrue(thanks instanceof SuccessDialogActivity);
        assertTrue(screen(thanks).contains(thanks.getString(R.string.thank_you_for_sharing_feedback)));
        JsonObject sent = lastFeedback(app);
        // The stored feedback names the job's tenant and the job itself, at the after-job-start
        // stage.
        assertEquals("t-7", sent.get("tenant_id").getAsString());
        assertEquals("j-1", sent.get("identifier_value").getAsString());
        assertEquals("after-job-start", sent.get("stage").getAsString());
        assertEquals("POSITIVE", sent.getAsJsonArray("feedback").get(0).getAsJsonObject().get("feedback_value").getAsString());
        assertEquals(2, sent.getAsJsonArray("feedback").size()); // the sentiment and the chosen reason
    }

    @Test
    public void quitStartedJobNeedsLastDay() throws Exception {
        openJob("Lab Assistant");
        Activity quit = app.click(R.id.quit_job_button);
        assertTrue(quit instanceof QuitJobActivity);
        // Submitting without a last day must stop at a prompt.
        app.click(R.id.quit_job_bottom_button);
        assertTrue(dialog().contains(quit.getString(R.string.please_enter_last_day)));
        // No request path ending in /end was made, so nothing was sent to end the job.
        assertFalse(app.backend.requests().stream().anyMatch(r -> r.endsWith("/end")));
    }

    @Test
    public void quitStartedJob() throws Exception {
        openJob("Lab Assistant");
        Activity quit = app.click(R.id.quit_job_button);
        // Tapping the last-day field opens the date picker that pickDate then answers.
        quit.findViewById(R.id.quit_job_your_last_day_sgtv).performClick();
        LocalDate last = LocalDate.now().plusDays(5);
        pickDate(last);
        Activity done = app.click(R.id.quit_job_bottom_button);
        // The chosen last day becomes the job's end_date, and feedback at the quit-job stage is
        // stored too.
        assertEquals(last.toString(), job(app, "j-1").get("end_date").getAsString());
        assertEquals("quit-job", lastFeedback(app).get("stage").getAsString());
        assertTrue(done instanceof SuccessDialogActivity);
        // The message shows the date as month/day/year with no zero padding.
        assertTrue(screen(done).contains("Your last day as a Lab Assistant at Kendall Labs will be "
                + last.getMonthValue() + "/" + last.getDayOfMonth() + "/" + last.getYear() + "."));
        assertTrue(app.click(R.id.success_dialog_bottom_button) instanceof MainActivity);
    }

    @Test
    public void cancelClaimedJobBeforeItStarts() throws Exception {
        // Makes j-2 claimed by worker 1 with its start three days ahead, so the job has not
        // started yet.
        synchronized (app.backend) {
            JsonObject j2 = job(app, "j-2");
            j2.addProperty("worker", 1);
            j2.addProperty("status", "CLAIMED");
            j2.addProperty("schedule", "s-2");
            j2.addProperty("start_date", LocalDate.now().plusDays(3).toString());
        }
        openJob("Front Desk Agent");
        Activity quit = app.click(R.id.quit_job_button);
        // For a job not yet started, the quit screen hides the last-day field and submits straight
        // away.
        assertFalse(quit.findViewById(R.id.quit_job_last_day_holder_rl).isShown());
        Activity done = app.click(R.id.quit_job_bottom_button);
        // Cancelling removes the worker property from the job, and the feedback stage is
        // cancel-job, not quit-job.
        assertFalse(job(app, "j-2").has("worker"));
        assertEquals("cancel-job", lastFeedback(app).get("stage").getAsString());
        assertTrue(screen(done).contains("You have successfully dropped Front Desk Agent at Harbor Hotel"));
    }

    @Test
    public void contactTenantSupportByEmailOrPhone() throws Exception {
        synchronized (app.backend) {
            // The first tenant gets a phone URL; its deep copy becomes a second tenant, id 8, with
            // an email URL and its own name.
            JsonObject acme = app.backend.state().getAsJsonArray("tenants").get(0).getAsJsonObject();
            acme.addProperty("url", "tel:555-0100");
            JsonObject harbor = acme.deepCopy();
            harbor.addProperty("bullpen_tenant_id", 8);
            harbor.addProperty("contact_display_name", "Harbor Agency");
            harbor.addProperty("url", "mailto:help@harbor.example");
            app.backend.state().getAsJsonArray("tenants").add(harbor);
            // Adding 8 to the first user's tenants makes the signed-in worker see both contacts.
            app.backend.state().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("tenants").add(8);
        }
        app.signIn(AppDriver.EMAIL, AppDriver.PASSWORD);
        tab(app, MainActivity.MainTabIndex.MY_PROFILE);
        app.click(R.id.request_update_btn);
        Dialog contacts = ShadowDialog.getLatestDialog();
        // The contact list comes from the other module's layout, so its ids are taken from that
        // module's R class.
        ViewGroup list = contacts.findViewById(com.evsara.sgcore.R.id.tenant_contact_list);
        assertTrue(dialog().containsAll(List.of("Acme Staffing Support", "Contact Acme Staffing Support", "Harbor Agency", "Contact Harbor Agency")));
        // Harbor is tapped before Acme, so the intents recorded as leaving the app come in that
        // order: the email first, then the call.
        list.getChildAt(1).findViewById(com.evsara.sgcore.R.id.item_contact_support_url).performClick();
        list.getChildAt(0).findViewById(com.evsara.sgcore.R.id.item_contact_support_url).performClick();
        app.host.settle();
        Intent email = app.host.outside.get(0), call = app.host.outside.get(1);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        // A mailto URL is sent as ACTION_SENDTO with the address in EXTRA_EMAIL, while the tel URL
        // stays as the intent's data.
        assertEquals("help@harbor.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("tel:555-0100", call.getDataString());
    }
}
