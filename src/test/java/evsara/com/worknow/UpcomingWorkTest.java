package evsara.com.worknow;

import static evsara.com.worknow.JobsTest.row;
import static evsara.com.worknow.JobsTest.rows;
import static evsara.com.worknow.JobsTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import evsara.com.worknow.activity.MainActivity;
import evsara.com.worknow.jobdetails.JobDetailsActivity;

/** The upcoming work tab: the worker's jobs and shifts, or a way to find work. */
@RunWith(RobolectricTestRunner.class)
public class UpcomingWorkTest {
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void noUpcomingWorkLeadsToFindWork() throws Exception {
        synchronized (app.backend) {
            for (JsonElement j : app.backend.state().getAsJsonArray("jobs")) j.getAsJsonObject().remove("worker");
            for (JsonElement g : app.backend.state().getAsJsonArray("groups"))
                for (JsonElement s : g.getAsJsonObject().getAsJsonArray("shifts")) s.getAsJsonObject().remove("worker");
        }
        app.signIn(AppDriver.EMAIL, AppDriver.PASSWORD);
        Activity main = tab(app, MainActivity.MainTabIndex.UPCOMING_SHIFTS);
        assertTrue(main.findViewById(R.id.layout_no_upcoming_work).isShown());
        Activity findWork = app.click(R.id.next_available_work);
        assertNotSame(main, findWork);
        assertEquals(MainActivity.MainTabIndex.FIND_WORK.pos(), ((ViewPager) findWork.findViewById(R.id.main_pager)).getCurrentItem());
    }
}
