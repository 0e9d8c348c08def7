package evsara.com.worknow;

import android.app.Activity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import worknow.launcher.StartApp;

@RunWith(RobolectricTestRunner.class)
public class Job5ProbeTest {
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() { app.stop(); }

    @Test
    public void probe() throws Exception {
        Activity main = app.signIn(AppDriver.EMAIL, AppDriver.PASSWORD);
        System.out.println("SCREEN " + main.getClass().getSimpleName());
        for (String t : StartApp.visibleTexts(main)) System.out.println("  T " + t);
        for (String r : app.backend.requests()) System.out.println("  R " + r);
    }
}
