package evsara.com.worknow;

import android.app.Activity;
import androidx.viewpager.widget.ViewPager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import worknow.launcher.StartApp;

@RunWith(RobolectricTestRunner.class)
public class Job6ScratchTest {
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() { app.stop(); }

    void dump(String label) {
        System.out.println("=== " + label + ": " + app.host.current().getClass().getSimpleName());
        for (String t : StartApp.visibleTexts(app.host.current())) System.out.println("  " + t);
    }

    @Test
    public void explore() throws Exception {
        Activity main = app.signIn(AppDriver.EMAIL, AppDriver.PASSWORD);
        ((ViewPager) main.findViewById(R.id.main_pager)).setCurrentItem(1);
        app.host.settle();
        dump("find work");
        app.click(R.id.find_work_tab_browse_shifts_cv);
        dump("shifts");
        System.out.println(app.backend.requests());
    }
}
