/*
 * Robolectric tests of the Find Work tab, driven through FindWork on top of one AppDriver per
 * test. They lean on the seeded backend: the worker's shift two days out, an open shift three days
 * out, nothing tomorrow, and a long-term job that makes the jobs choice appear. Calendar cells are
 * checked through their indicator views' visibility, the day's list through its texts.
 */
package evsara.com.worknow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import evsara.com.worknow.activity.SettingsActivity;
import evsara.com.worknow.shiftdetail.ShiftDetailsActivity;

/** The Find Work tab: its choice of shifts or jobs, the shift calendar and a day's list. */
@RunWith(RobolectricTestRunner.class)
public class FindWorkTest {
    private final AppDriver app = new AppDriver();
    private final FindWork work = new FindWork(app);

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void selectionOpensShiftsJobsAndSettings() throws Exception {
        work.openTab();
        // The worker has a long-term job, so jobs are offered too.
        app.click(R.id.find_work_tab_browse_jobs_cv);
        // Back from jobs must land on the selection screen, which still holds the shifts card.
        assertNotNull(app.click(R.id.find_jobs_back_arrow).findViewById(R.id.find_work_tab_browse_shifts_cv));
        app.click(R.id.find_work_tab_browse_shifts_cv);
        // Back from the shifts calendar lands on the same selection screen, this time found by its
        // jobs card.
        assertNotNull(app.click(R.id.find_shifts_back_button).findViewById(R.id.find_work_tab_browse_jobs_cv));
        // The settings icon on that screen opens SettingsActivity.
        assertTrue(app.click(R.id.settings_iv) instanceof SettingsActivity);
    }

    @Test
    public void calendarMarksDaysAndListsADaysShifts() throws Exception {
        work.openCalendar();
        // Day 2 holds the worker's shift; day 3 an open one.
        assertEquals(View.VISIBLE, work.day(2).findViewById(R.id.cell_calendar_day_shifts_claimed_indicator).getVisibility());
        View day3 = work.day(3);
        // A day with only an open shift shows the available mark and hides the claimed one.
        assertEquals(View.VISIBLE, day3.findViewById(R.id.cell_calendar_day_shifts_available_indicator).getVisibility());
        assertEquals(View.INVISIBLE, day3.findViewById(R.id.cell_calendar_day_shifts_claimed_indicator).getVisibility());

        // The month calendar marks them too; a day tapped there lists its shifts.
        app.click(R.id.fragment_find_shifts_expand_calendar);
        // Expanding switches to the month pager; monthDay finds the cell by the first weekday of
        // the month plus the day of month.
        assertEquals(View.VISIBLE, work.monthDay(2).findViewById(R.id.cell_calendar_day_shifts_claimed_indicator).getVisibility());
        ListView list = work.tap(work.monthDay(3));
        // Row 0 is the "Available" header, so row 1 is the first shift under it.
        assertEquals("Available", FindWork.texts(list).get(0));
        assertTrue(FindWork.texts(list).contains("Warehouse Associate"));
        // Position 1 is that first shift row; a null view is enough for the list's item click.
        list.performItemClick(null, 1, 1);
        app.host.settle();
        assertTrue(app.host.current() instanceof ShiftDetailsActivity);
        work.shows("Warehouse Restock");
    }

    @Test
    public void emptyDayLinksToProfile() throws Exception {
        work.openCalendar();
        // Tomorrow has no shifts, so the list falls back to its empty view.
        work.pickDay(1);
        TextView empty = app.host.current().findViewById(android.R.id.empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        ((Spanned) empty.getText()).getSpans(0, empty.length(), ClickableSpan.class)[0].onClick(empty);
        app.host.settle();
        // The link must switch the main pager to index 3.
        assertEquals(3, ((ViewPager) app.host.current().findViewById(R.id.main_pager)).getCurrentItem());
    }
}
