package evsara.com.worknow;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import java.time.LocalDate;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import worknow.launcher.StartApp;
import evsara.com.worknow.adapter.GroupMultisectionAdapter;

@RunWith(RobolectricTestRunner.class)
public class Job6ScratchTest {
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() { app.stop(); }

    void dump(String label) {
        System.out.println("=== " + label + ": " + app.host.current().getClass().getSimpleName());
        for (String t : StartApp.visibleTexts(app.host.current())) System.out.println("  " + t);
    }

    View pickDay(int offset) throws Exception {
        Activity a = app.host.current();
        ViewPager pager = a.findViewById(R.id.fragment_find_shifts_week_pager);
        LocalDate today = LocalDate.now(), day = today.plusDays(offset);
        int weeks = (int) ((day.toEpochDay() - day.getDayOfWeek().getValue() % 7 - today.toEpochDay() + today.getDayOfWeek().getValue() % 7) / 7);
        if (weeks != 0) { pager.setCurrentItem(pager.getCurrentItem() + weeks); app.host.settle(); }
        Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        GridView grid = f.requireView().findViewById(R.id.one_week_calendar);
        int pos = day.getDayOfWeek().getValue() % 7;
        View cell = grid.getChildAt(pos);
        grid.performItemClick(cell, pos, pos);
        app.host.settle();
        return cell;
    }

    @Test
    public void explore() throws Exception {
        Activity main = app.signIn(AppDriver.EMAIL, AppDriver.PASSWORD);
        dump("signed in"); System.out.println(app.backend.requests());
        ((ViewPager) main.findViewById(R.id.main_pager)).setCurrentItem(1);
        app.host.settle();
        app.click(R.id.find_work_tab_browse_shifts_cv);
        View cell = pickDay(3);
        System.out.println("avail " + cell.findViewById(R.id.cell_calendar_day_shifts_available_indicator).getVisibility()
            + " claimed " + cell.findViewById(R.id.cell_calendar_day_shifts_claimed_indicator).getVisibility());
        ListView list = app.host.current().findViewById(R.id.avail_shift_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) System.out.println("row " + i + " " + list.getAdapter().getItem(i));
        list.performItemClick(null, 1, 1);
        app.host.settle();
        dump("details");
        System.out.println(app.backend.requests());
    }
}
