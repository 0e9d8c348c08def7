/*
 * Checks rules the onboarding screens enforce outside the main flow: the create-account form's
 * input checks and its refusal of an existing email, the upgrade prompt for a step component the
 * app cannot show, and the phone and zip checks of the bundled test step. open starts the app and
 * then launches a screen over the landing screen. The other tests either edit the backend's
 * process state before signing in, or drive the form fields directly.
 */
package evsara.com.worknow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import evsara.com.worknow.onboarding.CreateAccountActivity;
import evsara.com.worknow.onboarding.RegistrationActivity;
import evsara.com.worknow.onboarding.TestStepActivity;
import worknow.launcher.StartApp;

@RunWith(RobolectricTestRunner.class)
public class OnboardingRulesTest {
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        app.stop();
    }

    /** A screen the app starts from elsewhere, opened over the landing screen. */
    private Activity open(Class<? extends Activity> screen) throws Exception {
        // The app is launched first so that the screen opens above the landing screen, as it would
        // when started from elsewhere.
        app.launch();
        return app.host.launch(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    @Test
    public void createAccountNeedsAnEmailAndSixCharactersAndRefusesATakenEmail() throws Exception {
        Activity form = open(CreateAccountActivity.class);
        // Each pair breaks one rule: first an address with no top-level part beside a valid
        // password, then a proper address beside a five-character password.
        app.type(R.id.user_email, "pat@example");
        app.type(R.id.user_password, "secret1");
        assertFalse(form.findViewById(R.id.start_btn).isEnabled());
        app.type(R.id.user_email, "pat@example.com");
        app.type(R.id.user_password, "12345");
        assertFalse(form.findViewById(R.id.start_btn).isEnabled());

        // The seeded applicant's email with a six-character password passes the local checks, so
        // the refusal can only come from the backend.
        app.type(R.id.user_email, OnboardingTest.APPLICANT);
        app.type(R.id.user_password, "123456");
        app.click(R.id.start_btn);
        AlertDialog taken = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(form.getString(R.string.account_exist_error_action_msg), shadowOf(taken).getMessage().toString());
        // Still one applicant, so the refused attempt created no account.
        assertEquals(1, app.backend.state().getAsJsonArray("applicants").size());
    }

    @Test
    public void aStepWithAnUnknownComponentAsksForAnAppUpdate() throws Exception {
        // The first step of the onboarding process is edited before sign-in, so the app receives
        // the extra component with that step.
        JsonArray welcome = app.backend.state().getAsJsonObject("processes").getAsJsonArray("onboarding").get(0).getAsJsonObject().getAsJsonArray("step_components");
        // SIGNATURE is a component type the app has no widget for, which is what triggers the
        // upgrade screen.
        welcome.add(JsonParser.parseString("{\"name\":\"sign\",\"component\":\"SIGNATURE\",\"mandatory\":true,\"label\":\"Sign here\"}"));
        assertTrue(app.signIn(OnboardingTest.APPLICANT, AppDriver.PASSWORD) instanceof RegistrationActivity);
        app.click(R.id.upgrade_btn);
        // Index 0 is the first intent sent out of the app, here the store page for the app's own
        // package.
        assertEquals("market://details?id=evsara.com.worknow", app.host.outside.get(0).getDataString());
    }

    @Test
    public void bundledTestStepShowsEveryWidgetAndChecksPhoneAndZip() throws Exception {
        Activity step = open(TestStepActivity.class);
        assertTrue(StartApp.visibleTexts(step).containsAll(List.of("Welcome to WorkNow", "We text you about new shifts.", "Shirt size",
                "I have a car", "Background check", "Waiting for your consent", "Example Store", "Add a position")));
        // Widgets are found by component name through OnboardingTest's helper, then narrowed to
        // their text field.
        EditText phone = (EditText) OnboardingTest.widget(app, "phone_number").findViewById(R.id.component_edit_text);
        EditText zip = (EditText) OnboardingTest.widget(app, "zip_code").findViewById(R.id.component_edit_text);
        // Each send carries one bad field: first a short phone number with a five-digit zip, then
        // a full phone number with a four-digit zip.
        phone.setText("555-01");
        zip.setText("02118");
        app.click(R.id.send_btn);
        assertEquals(step.getString(R.string.register_form_error_phone_number), message());
        phone.setText("617-555-0123");
        zip.setText("0211");
        app.click(R.id.send_btn);
        assertEquals(step.getString(R.string.register_form_error_zip_code), message());
    }

    private static String message() {
        // Reads the message view of the most recent dialog, which is where both validation errors
        // appear.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
