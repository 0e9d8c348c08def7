/*
 * Walks an applicant through the first three onboarding steps, then checks the answers saved in
 * the backend, the Back navigation to the previous step, and the push identity and tags. widget
 * finds a step's field by component name among the container's children, and it is also used by
 * OnboardingRulesTest. type and applicant wrap the field lookup and the backend's first applicant.
 * Each step is completed by filling its widgets and tapping send, and the title of the next screen
 * confirms the advance.
 */
package evsara.com.worknow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.evsara.lightbulb.components.ComponentWidget;
import com.google.gson.JsonObject;
import com.urbanairship.UAirship;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Set;

import evsara.com.worknow.onboarding.RegistrationActivity;
import evsara.com.worknow.onboarding.SubStepActivity;
import worknow.launcher.StartApp;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    static final String APPLICANT = "applicant@example.com";
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        app.stop();
    }

    /** The widget of the current step (or sub-step) that shows the named component. */
    static View widget(AppDriver app, String name) {
        // Only direct children of the container are searched, so a widget nested deeper is not
        // found.
        ViewGroup form = app.host.current().findViewById(R.id.container);
        for (int i = 0; i < form.getChildCount(); i++) {
            View v = form.getChildAt(i);
            if (v instanceof ComponentWidget && ((ComponentWidget<?>) v).getComponent().getName().equals(name)) return v;
        }
        // Throwing AssertionError makes a missing component fail the test with its name.
        throw new AssertionError("No widget for " + name);
    }

    private void type(String component, String text) {
        ((EditText) widget(app, component).findViewById(R.id.component_edit_text)).setText(text);
    }

    private JsonObject applicant() {
        return app.backend.state().getAsJsonArray("applicants").get(0).getAsJsonObject();
    }

    @Test
    public void applicantSignsInAndEachAnswerAdvancesTheProcess() throws Exception {
        // No Cognito account: the login falls back to Lightbulb and the onboarding resumes where the process stands.
        Activity step = app.signIn(APPLICANT, AppDriver.PASSWORD);
        assertTrue(step instanceof RegistrationActivity);
        // The welcome step shows only text, so a send with no answers is enough to advance.
        assertTrue(StartApp.visibleTexts(step).contains("Let's set up your worker profile. It takes about ten minutes."));
        app.click(R.id.send_btn);

        assertEquals("About you", app.host.current().getTitle().toString());
        type("first_name", "Alex");
        type("last_name", "Kim");
        widget(app, "shirt_size").findViewById(R.id.picker_value).performClick();
        // The size list is picked at index 2 and confirmed with the positive button; the backend
        // later holds "L" for it.
        AlertDialog sizes = (AlertDialog) ShadowDialog.getLatestDialog();
        sizes.getListView().performItemClick(null, 2, 0);
        sizes.getButton(Dialog.BUTTON_POSITIVE).performClick();
        widget(app, "over_18").findViewById(R.id.checkBox).performClick();
        app.click(R.id.send_btn);

        assertEquals("Work history", app.host.current().getTitle().toString());
        widget(app, "jobs").findViewById(R.id.add_entry).performClick();
        app.host.settle();
        assertTrue(app.host.current() instanceof SubStepActivity);
        // Recreating the sub-step before typing checks that it still works after a configuration
        // change.
        app.host.recreate(); // turned on its side
        type("employer", "Acme Diner");
        type("role", "Cook");
        app.click(R.id.send_btn);
        // Back on Work history, the new entry is listed by its employer before the step is sent.
        assertTrue(StartApp.visibleTexts(app.host.current()).contains("Acme Diner"));
        app.click(R.id.send_btn);

        assertEquals("Documents", app.host.current().getTitle().toString());
        JsonObject values = applicant().getAsJsonObject("values");
        // The position is 3 after three sends, and it matches the Documents title.
        assertEquals(3, applicant().get("at").getAsInt());
        assertEquals("Alex", values.get("first_name").getAsString());
        assertEquals("L", values.get("shirt_size").getAsString());
        assertTrue(values.get("over_18").getAsBoolean());
        // A repeatable component is saved as an array of entries, each entry an array of name and
        // value pairs.
        assertEquals("[[{\"name\":\"employer\",\"value\":\"Acme Diner\"},{\"name\":\"role\",\"value\":\"Cook\"}]]", values.get("jobs").toString());
        // Back, confirmed, fetches the previous step with its saved answers.
        app.back();
        // Back asks for confirmation first; the positive button accepts leaving the step.
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        app.host.settle();
        assertEquals("Work history", app.host.current().getTitle().toString());
        assertTrue(StartApp.visibleTexts(app.host.current()).contains("Acme Diner"));
        // Push: the applicant's named user, tagged with the step reached.
        assertEquals("applicant-a-501", UAirship.shared().getNamedUser().getId());
        // The tags hold the role plus one tag for the step reached, here experience.
        assertEquals(Set.of("applicant", "experience"), UAirship.shared().getPushManager().getTags());
    }
}
