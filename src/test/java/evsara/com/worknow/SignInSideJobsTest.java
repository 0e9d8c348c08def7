/*
 * Covers the sign-in paths beside the normal one, each driving the app through AppDriver against
 * its in-process backend: password reset by code or emailed link, client and deactivated accounts,
 * moving a pre-Cognito session, log out, sign-out on an authentication failure, the kill and
 * minimum version gate, and the landing screen's links. Test data is set by editing the backend's
 * JSON state under its lock before launch. Results are read from the current activity, the intents
 * sent out of the app, the backend's requests and state, and the shared preferences files.
 */
package evsara.com.worknow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evsara.sgcore.api.AboutClient;
import com.evsara.sgcore.api.AboutClient.VersionState;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import evsara.com.worknow.activity.EmailLoginActivity;
import evsara.com.worknow.activity.ForceUpdateActivity;
import evsara.com.worknow.activity.InvalidUserTypeLoginActivity;
import evsara.com.worknow.activity.MainActivity;
import evsara.com.worknow.activity.SettingsActivity;
import evsara.com.worknow.api.WorkNowApiProvider;
import evsara.com.worknow.login.CognitoLoginForgotActivity;
import evsara.com.worknow.login.LandingActivity;
import evsara.com.worknow.login.WelcomeActivity;
import worknow.launcher.StartApp;

/** Password reset, refused accounts, the legacy session move, log out, the version gate and the landing screen's links. */
@RunWith(RobolectricTestRunner.class)
public class SignInSideJobsTest {
    private static final String NEW_PASSWORD = "NewPassword2!";
    private final AppDriver app = new AppDriver();
    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        app.host.settle(); // the app's requests in flight end before its backend does
        app.stop();
    }

    @Test
    public void forgotPasswordSendsResetCodeOrWelcomeEmail() throws Exception {
        app.launch();
        app.click(R.id.login_btn);
        // A worker gets a reset code; an invited worker, whom Cognito won't reset, gets the welcome email again.
        for (String email : new String[] {AppDriver.EMAIL, "invited@example.com"}) {
            app.type(R.id.edittext_login_email, email);
            assertTrue(app.click(R.id.button_login_forgot) instanceof CognitoLoginForgotActivity);
            Activity screen = app.click(R.id.button_login_forgot_recover);
            assertTrue(StartApp.visibleTexts(screen).contains(screen.getString(R.string.fragment_login_recovered_message)));
            assertTrue(app.click(R.id.button_login_recovered_return) instanceof EmailLoginActivity);
        }
        assertNotNull(app.backend.lastResetCode(AppDriver.EMAIL));
        assertNull(app.backend.lastResetCode("invited@example.com"));
        assertEquals("invited@example.com", app.backend.state().getAsJsonArray("emails").get(0).getAsJsonObject().get("to").getAsString());
    }

    @Test
    public void resetRequestRefusesEmptyOrMalformedEmail() throws Exception {
        app.launch();
        app.click(R.id.login_btn);
        // The send button is looked up once and rechecked after each edit.
        View send = app.click(R.id.button_login_forgot).findViewById(R.id.button_login_forgot_recover);
        for (String email : new String[] {"", "worker", "worker@example", "worker@example.com"}) {
            app.type(R.id.edittext_login_email_forgot, email);
            assertEquals(email, email.endsWith(".com"), send.isEnabled());
        }
    }

    @Test
    public void emailedResetLinkSetsNewPassword() throws Exception {
        synchronized (app.backend) { // the code the reset email carries
            // The entry is keyed by the worker's email with code 314159 and an expiry one hour
            // (3,600,000 ms) after now; parseString reads leniently, which is why the
            // single-quoted JSON is accepted.
            app.backend.state().add("resets", JsonParser.parseString("{'worker@example.com':{'code':'314159','expires':" + (System.currentTimeMillis() + 3_600_000) + "}}"));
        }
        openResetLink("314159");
        // After the reset the old password keeps the worker on the email login screen and only the
        // new one reaches MainActivity.
        assertTrue(setNewPassword() instanceof LandingActivity);
        assertTrue(app.signIn(AppDriver.EMAIL, AppDriver.PASSWORD) instanceof EmailLoginActivity);
        assertTrue(app.signIn(AppDriver.EMAIL, NEW_PASSWORD) instanceof MainActivity);
    }

    @Test
    public void wrongResetCodeShowsItsMessage() throws Exception {
        // This test adds no reset entry; the backend refuses code 000000 and the stored password
        // stays unchanged.
        openResetLink("000000");
        TextView message = setNewPassword().findViewById(R.id.text_error_msg);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertTrue(message.getText().toString().startsWith("Invalid verification code provided"));
        assertEquals(AppDriver.PASSWORD, worker().get("password").getAsString());
    }

    @Test
    public void clientAccountGetsTheOtherAppScreen() throws Exception {
        Activity screen = app.signIn("client@example.com", AppDriver.PASSWORD);
        assertTrue(screen instanceof InvalidUserTypeLoginActivity);
        assertEquals(screen.getString(R.string.get_it_on_play_store), ((TextView) screen.findViewById(R.id.button_get_or_launch_other_app)).getText().toString());
        app.click(R.id.button_get_or_launch_other_app);
        for (int item : new int[] {0, 1}) { // call, email
            app.click(R.id.text_contact_us);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        }
        app.host.settle();
        // The three outside intents arrive in tap order: the store link, then the call, then the
        // email, whose recipient is in EXTRA_EMAIL rather than its data.
        assertEquals(List.of("market://details?id=com.evsara.clientapp", "tel:555-0101", "mailto:"), app.host.outside.stream().map(Intent::getDataString).toList());
        assertEquals("clients@acme.example", app.host.outside.get(2).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The refused sign-in leaves no legacy auth token in WorkNowPrefs.
        assertFalse(prefs("WorkNowPrefs").contains("authTokenKey"));
    }

    @Test
    public void deactivatedWorkerGetsDialogOnLandingScreen() throws Exception {
        assertTrue(app.signIn("inactive@example.com", AppDriver.PASSWORD) instanceof LandingActivity);
        assertEquals(ctx.getString(R.string.cognito_deactivated_user), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void legacySessionMovesToCognito() throws Exception {
        storeLegacySession("legacy-worker-token");
        Activity screen = app.launch();
        // A WelcomeActivity may come first; backing out of it must reach MainActivity.
        assertTrue((screen instanceof WelcomeActivity ? app.back() : screen) instanceof MainActivity);
        // The move fetches the worker with the old token, the account ends up with a temporary
        // password, and the Cognito cache then holds an id token.
        assertTrue(app.backend.requests().contains("GET /bullpen/worker/1"));
        assertTrue(worker().has("temp_password"));
        assertTrue(prefs("CognitoIdentityProviderCache").getAll().keySet().stream().anyMatch(k -> k.endsWith(".idToken")));
    }

    @Test
    public void legacySessionWithUnknownTokenEndsOnLandingScreen() throws Exception {
        storeLegacySession("forgotten-token");
        assertTrue(app.launch() instanceof LandingActivity);
    }

    @Test
    public void logOutFromSettingsClearsSessionsAndNextStartShowsLanding() throws Exception {
        Activity main = app.signIn(AppDriver.EMAIL, AppDriver.PASSWORD);
        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(MainActivity.MainTabIndex.FIND_WORK.pos()).select();
        app.host.settle();
        Activity settings = app.click(R.id.settings_iv);
        assertTrue(settings instanceof SettingsActivity);
        ListView rows = settings.findViewById(android.R.id.list);
        // The logout row is found by its text among all rows, then its confirmation dialog's
        // positive button is pressed.
        for (int i = 0; i < rows.getCount(); i++) {
            if (settings.getString(R.string.settings_logout).equals(rows.getItemAtPosition(i))) rows.performItemClick(null, i, 0);
        }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.host.settle();
        assertTrue(app.host.current() instanceof LandingActivity);
        // Both the stored worker and the Cognito id tokens must be gone, and a fresh launch must
        // land on the landing screen again.
        assertFalse(prefs("WorkNowPrefs").contains("workerJsonKey"));
        assertTrue(prefs("CognitoIdentityProviderCache").getAll().keySet().stream().noneMatch(k -> k.endsWith(".idToken")));
        assertTrue(app.launch() instanceof LandingActivity);
    }

    @Test
    public void authenticationFailureLogsOut() throws Exception {
        Activity main = app.signIn(AppDriver.EMAIL, AppDriver.PASSWORD);
        synchronized (app.backend) { // the account is gone: the backend refuses its token
            // worker() returns the live users[0] element, so this removes that account from the
            // backend's state.
            app.backend.state().getAsJsonArray("users").remove(worker());
        }
        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(MainActivity.MainTabIndex.FIND_WORK.pos()).select();
        app.host.settle();
        // The browse tap makes a request the backend now refuses, and the test expects
        // LandingActivity with the stored worker cleared.
        assertTrue(app.click(R.id.find_work_tab_browse_shifts_cv) instanceof LandingActivity);
        assertFalse(prefs("WorkNowPrefs").contains("workerJsonKey"));
    }

    @Test
    public void killVersionSendsToForceUpdate() throws Exception {
        // A kill version of 5132 with minimum 5000 must block start-up with ForceUpdateActivity,
        // whose button opens the store page as the first outside intent.
        setAboutVersions(5132, 5000);
        assertTrue(app.launch() instanceof ForceUpdateActivity);
        app.click(R.id.activity_force_update_button);
        assertEquals("market://details?id=evsara.com.worknow", app.host.outside.get(0).getDataString());
    }

    @Test
    public void versionGateComparesAboutVersionsWithBuild() {
        // Each row is a kill and minimum pair checked against the expected state at the same
        // index: kill 5132 gives KILLSWITCH_ENGAGE, kill 5131 with minimum 5133 gives NAG_REQUIRED
        // and with minimum 5132 UP_TO_DATE, and 4000/5000 and 0/0 both give UP_TO_DATE.
        int[][] killMinimum = {{5132, 0}, {5131, 5133}, {5131, 5132}, {4000, 5000}, {0, 0}};
        VersionState[] expected = {VersionState.KILLSWITCH_ENGAGE, VersionState.NAG_REQUIRED, VersionState.UP_TO_DATE, VersionState.UP_TO_DATE, VersionState.UP_TO_DATE};
        for (int i = 0; i < expected.length; i++) {
            setAboutVersions(killMinimum[i][0], killMinimum[i][1]);
            // blockingFirst waits for the first state the fetch emits, read from the versions just
            // written to the backend.
            assertEquals(expected[i], AboutClient.getInstanceForTesting(new WorkNowApiProvider(ctx)).fetchVersionState(ctx).blockingFirst());
        }
    }

    @Test
    public void landingShowsAgencyLinkAndKeepsEnvironmentDialogHidden() throws Exception {
        synchronized (app.backend) { // without the in-app applicant flow, Join now is the agency link
            app.backend.state().getAsJsonObject("about").getAsJsonObject("clients").getAsJsonObject("android").getAsJsonObject("worknow").addProperty("a2a_active", false);
        }
        Activity landing = app.launch();
        // With a2a_active false the Join now holder shows, and Apply opens the agency page as the
        // first outside intent.
        assertEquals(View.VISIBLE, landing.findViewById(R.id.join_now_button_holder).getVisibility());
        app.click(R.id.apply_btn);
        assertEquals("https://www.agency.example/find-an-agency", app.host.outside.get(0).getDataString());
        View environment = landing.findViewById(R.id.act_landing_dynamic_environment);
        // The environment switcher stays hidden and has no click listener, so it cannot be opened
        // from this screen.
        assertEquals(View.GONE, environment.getVisibility());
        assertFalse(environment.hasOnClickListeners());
    }

    /** The emailed link, as Android resolves it from the manifest. */
    private void openResetLink(String code) throws Exception {
        // The email goes into the path unencoded, then the code; resolveActivity finds the
        // activity whose manifest filter takes it, and the test requires
        // CognitoLoginForgotActivity.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.worknow.example/auth/reset-password/" + AppDriver.EMAIL + "/" + code));
        ActivityInfo target = ctx.getPackageManager().resolveActivity(link, 0).activityInfo;
        assertTrue(app.host.launch(link.setClassName(target.packageName, target.name)) instanceof CognitoLoginForgotActivity);
    }

    /**
     * The same password goes into both fields before Update is clicked, and the screen reached is
     * returned for the caller's checks.
     */
    private Activity setNewPassword() throws Exception {
        app.type(R.id.edittext_new_password, NEW_PASSWORD);
        app.type(R.id.edittext_new_password_verification, NEW_PASSWORD);
        return app.click(R.id.button_update_password);
    }

    /** What an app version from before Cognito left: its Bullpen session token and the worker. */
    private void storeLegacySession(String token) {
        // commit() writes synchronously, so the session is stored before the app launches and
        // reads it; the worker JSON carries id 1 and the worker's email.
        prefs("WorkNowPrefs").edit().putString("authTokenKey", token).putString("workerJsonKey", "{\"id\":1,\"mail\":\"worker@example.com\"}").commit();
    }

    private void setAboutVersions(int kill, int minimum) {
        // Both versions sit under about.clients.android.worknow and are set together under the
        // backend's lock.
        synchronized (app.backend) {
            JsonObject about = app.backend.state().getAsJsonObject("about").getAsJsonObject("clients").getAsJsonObject("android").getAsJsonObject("worknow");
            about.addProperty("kill_version", kill);
            about.addProperty("minimum_version", minimum);
        }
    }

    private JsonObject worker() {
        return app.backend.state().getAsJsonArray("users").get(0).getAsJsonObject();
    }

    private SharedPreferences prefs(String name) {
        // Opens the named preferences file in private mode; the tests read the files the app
        // writes, WorkNowPrefs and CognitoIdentityProviderCache.
        return ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
