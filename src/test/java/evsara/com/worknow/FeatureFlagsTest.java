/*
 * Checks that signing in points the app's flag client at the worker: after AppDriver signs in with
 * the seeded credentials, the user key held by the client from getLDClient must equal the fixed
 * key the test expects.
 */
package evsara.com.worknow;

import static org.junit.Assert.assertEquals;

import com.evsara.sgcore.app.SGApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeatureFlagsTest {
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void signInSetsUpFlagsForTheWorker() throws Exception {
        app.signIn(AppDriver.EMAIL, AppDriver.PASSWORD);
        SGApp application = (SGApp) RuntimeEnvironment.getApplication();
        assertEquals("5b0c6a2e-0001-4c1e-9d2f-000000000001", application.getLDClient().getUser().getKey());
    }
}
