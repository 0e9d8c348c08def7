/*
 * Drives the app under Robolectric through an AppDriver and checks three sign-in outcomes:
 * launching shows the landing screen, the driver's email and password reach the main screen with
 * four tabs, and a wrong password leaves the email login screen with its error text visible.
 */
package evsara.com.worknow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import evsara.com.worknow.activity.EmailLoginActivity;
import evsara.com.worknow.activity.MainActivity;
import evsara.com.worknow.login.LandingActivity;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * JUnit builds a new instance for each test method, so every test gets its own driver.
     */
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        // Runs after every test, passed or failed, so no driver outlives its test.
        app.stop();
    }

    @Test
    public void startShowsLandingScreen() throws Exception {
        assertTrue(app.launch() instanceof LandingActivity);
    }

    @Test
    public void signInReachesMainScreenWithFourTabs() throws Exception {
        Activity main = app.signIn(AppDriver.EMAIL, AppDriver.PASSWORD);
        assertTrue(main instanceof MainActivity);
        assertEquals(4, ((TabLayout) main.findViewById(R.id.main_tabs)).getTabCount());
    }

    @Test
    public void wrongPasswordKeepsLoginScreenWithMessage() throws Exception {
        Activity login = app.signIn(AppDriver.EMAIL, "wrong-password");
        assertTrue(login instanceof EmailLoginActivity);
        TextView message = login.findViewById(R.id.text_login_error_msg);
        assertEquals(View.VISIBLE, message.getVisibility());
        // Compares against the string resource, so the check follows the resource text rather than
        // a fixed wording.
        assertEquals(login.getString(R.string.login_error_msg), message.getText().toString());
    }
}
