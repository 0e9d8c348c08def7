/*
 * Follows the landing's Join now path into the opportunity preview search, where a typed place
 * chooses between a list of nearby jobs and a prospect email form. search types a place, opens the
 * suggestions and commits the first one, settling after each step so the asynchronous lookups
 * finish. The tests then create an account from the list, check a job with an empty pay rate, and
 * check an out-of-market email recorded in the analytics recorder's sent file.
 */
package evsara.com.worknow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.inputmethod.CompletionInfo;
import android.widget.AutoCompleteTextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import evsara.com.worknow.generic.OpportunityEmailSubmittedActivity;
import evsara.com.worknow.login.LandingActivity;
import evsara.com.worknow.onboarding.CreateAccountActivity;
import evsara.com.worknow.onboarding.OpportunityPreviewSearchActivity;
import evsara.com.worknow.onboarding.OpportunityPreviewsActivity;
import evsara.com.worknow.onboarding.ProspectActivity;
import evsara.com.worknow.onboarding.RegistrationActivity;
import worknow.launcher.StartApp;

@RunWith(RobolectricTestRunner.class)
public class OpportunityPreviewTest {
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        app.stop();
    }

    /** From the start: the landing's Join now (the seed's about answer has a2a_active) to the preview search, then types a place and picks the first suggestion. */
    private Activity search(String place) throws Exception {
        // Each settle lets the lookup started by the previous step complete before the next step
        // needs its result.
        app.launch();
        assertTrue(app.click(R.id.apply_btn) instanceof OpportunityPreviewSearchActivity);
        AutoCompleteTextView field = app.host.current().findViewById(R.id.opportunity_preview_location_search_actv);
        field.setText(place);
        app.host.settle();
        // The dropdown is opened explicitly so that the suggestions exist before the commit picks
        // one.
        field.showDropDown();
        app.host.settle();
        field.onCommitCompletion(new CompletionInfo(0, 0, null)); // a tap on the first suggestion
        app.host.settle();
        return app.host.current();
    }

    @Test
    public void placeNearOpenJobsListsThemThenGetStartedCreatesAnAccountThatStartsOnboarding() throws Exception {
        // A partial name is enough, because the first suggestion is taken.
        Activity previews = search("bost");
        assertTrue(previews instanceof OpportunityPreviewsActivity);
        // The open jobs near Boston, nearest first (the filled one is left out), with their pay.
        assertEquals(List.of("Boston, Massachusetts, United States", "Change", "Front Desk Agent", "$19", "Forklift Operator", "$23"),
                StartApp.visibleTexts(previews).subList(0, 6));
        assertTrue(app.click(R.id.opp_previews_get_started_bottom_button) instanceof CreateAccountActivity);

        app.type(R.id.user_email, "new@example.com");
        app.type(R.id.user_password, "secret1");
        Activity step = app.click(R.id.start_btn);
        assertTrue(step instanceof RegistrationActivity);
        assertEquals("Welcome to Acme", step.getTitle().toString());
        // Index 1 is the account created here, after the seeded applicant at index 0.
        JsonObject created = app.backend.state().getAsJsonArray("applicants").get(1).getAsJsonObject();
        assertEquals("new@example.com", created.get("mail").getAsString());
        // The backend keeps the password exactly as typed, so it can be compared directly.
        assertEquals("secret1", created.get("password").getAsString());
    }

    @Test
    public void anOpenJobWithoutAPayRateIsStillListed() throws Exception {
        synchronized (app.backend) {
            // j-2 gets an empty pay rate; the lock on the backend matches how the other tests edit
            // its state.
            JobsTest.job(app, "j-2").getAsJsonObject("template").addProperty("position_pay_rate", "");
        }
        Activity previews = search("bost");
        assertTrue(previews instanceof OpportunityPreviewsActivity);
        // Both jobs must still appear, and the other job's $23 is still shown.
        assertTrue(StartApp.visibleTexts(previews).containsAll(List.of("Front Desk Agent", "Forklift Operator", "$23")));
    }

    @Test
    public void placeWithoutJobsAsksForEmailWhichGoesToAnalyticsThenBackToLanding() throws Exception {
        Activity prospect = search("Denver");
        assertTrue(prospect instanceof ProspectActivity);
        assertTrue(StartApp.visibleTexts(prospect).contains(prospect.getString(R.string.prospect_no_opp_message)));
        app.type(R.id.prospect_inside_main_content_enter_email_tiet, "pat@example.com");
        Activity done = app.click(R.id.prospect_inside_main_content_submit_button);
        assertTrue(done instanceof OpportunityEmailSubmittedActivity);
        // Each line of the recorder's sent file is one record, read straight from the app's cache
        // directory.
        List<String> sent = Files.readAllLines(Path.of(done.getCacheDir().getPath(), "kinesis_firehose_recorder", "sent"));
        // At least one record must carry both the typed address and out_of_market.
        assertTrue(sent.stream().anyMatch(r -> r.contains("pat@example.com") && r.contains("out_of_market")));
        // The confirmation's bottom button returns to the landing screen.
        assertTrue(app.click(R.id.fragment_generic_confirmed_bottom_button) instanceof LandingActivity);
    }
}
