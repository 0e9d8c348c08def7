/*
 * Checks the upcoming work tab after sign-in, using JobsTest's tab, rows and row helpers. With the
 * starting data the list shows a long-term work header, the job, a daily shifts header and two
 * shift rows, and tapping the job opens its details. With every worker assignment removed from
 * jobs and from group shifts, an empty layout appears instead. Its button opens a new main screen
 * on the find work tab.
 */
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
    public void listsJobsThenShiftsAndOpensTheJob() throws Exception {
        app.signIn(AppDriver.EMAIL, AppDriver.PASSWORD);
        RecyclerView list = tab(app, MainActivity.MainTabIndex.UPCOMING_SHIFTS).findViewById(R.id.upcoming_work_rv);
        // rows.get(0) and rows.get(2) below are the two section headers, each with a single text.
        List<List<String>> rows = rows(app, list);
        assertEquals(List.of("Long-term work"), rows.get(0));
        assertTrue(rows.get(1).contains("Lab Assistant"));
        assertEquals(List.of("Daily shifts"), rows.get(2));
        assertEquals(5, rows.size()); // the shift under way and the one in two days; past ones are gone
        assertTrue(rows.get(3).contains("Spring Gala") && rows.get(4).contains("Spring Gala"));
        // Index 1 is the job card just under the long-term header.
        row(app, list, 1).findViewById(R.id.upcoming_job_card).performClick();
        app.host.settle();
        Activity details = app.host.current();
        assertTrue(details instanceof JobDetailsActivity);
        assertEquals("Current job", ((TextView) details.findViewById(R.id.title_job_detail)).getText().toString());
    }

    @Test
    public void noUpcomingWorkLeadsToFindWork() throws Exception {
        synchronized (app.backend) {
            // Removing "worker" leaves no job and no shift assigned to the signed-in worker.
            for (JsonElement j : app.backend.state().getAsJsonArray("jobs")) j.getAsJsonObject().remove("worker");
            for (JsonElement g : app.backend.state().getAsJsonArray("groups"))
                for (JsonElement s : g.getAsJsonObject().getAsJsonArray("shifts")) s.getAsJsonObject().remove("worker");
        }
        app.signIn(AppDriver.EMAIL, AppDriver.PASSWORD);
        Activity main = tab(app, MainActivity.MainTabIndex.UPCOMING_SHIFTS);
        assertTrue(main.findViewById(R.id.layout_no_upcoming_work).isShown());
        Activity findWork = app.click(R.id.next_available_work);
        // The button starts another main screen instance rather than switching the current one.
        assertNotSame(main, findWork);
        // The new screen's pager starts on the find work position.
        assertEquals(MainActivity.MainTabIndex.FIND_WORK.pos(), ((ViewPager) findWork.findViewById(R.id.main_pager)).getCurrentItem());
    }
}
