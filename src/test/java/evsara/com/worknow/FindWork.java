package evsara.com.worknow;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evsara.sgcorex.model.NewGroup;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import evsara.com.worknow.adapter.GroupMultisectionAdapter;
import evsara.com.worknow.util.AppPrefs;

/** Drives the Find Work tab's shift screens (calendar, a day's list, shift details) for the shift tests. */
class FindWork {
    private final AppDriver app;
    /** The week the calendar shows, in weeks from this one. */
    private int week;

    FindWork(AppDriver app) {
        this.app = app;
    }

    /** Signs the seeded worker in. */
    Activity signIn() throws Exception {
        // The worker has seen what's new: shown after sign-in once its fetch returns, it could cover the tab mid-test.
        for (var news : app.backend.state().getAsJsonArray("feature_awareness")) {
            new AppPrefs(RuntimeEnvironment.getApplication()).setSeenFeatureAwareness(news.getAsJsonObject().get("id").getAsString() + news.getAsJsonObject().get("app_version").getAsString());
        }
        return app.signIn(AppDriver.EMAIL, AppDriver.PASSWORD);
    }

    /** Signs the seeded worker in and taps the Find Work tab. */
    Activity openTab() throws Exception {
        Activity main = signIn();
        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(1).select();
        app.host.settle();
        return main;
    }

    /** From the start to the shift calendar: sign-in, the Find Work tab, "Browse shifts". */
    Activity openCalendar() throws Exception {
        openTab();
        week = 0;
        return app.click(R.id.find_work_tab_browse_shifts_cv);
    }

    /** The calendar cell of the day that many days from today, after swiping the week strip to its week. */
    View day(int offset) throws Exception {
        ViewPager pager = app.host.current().findViewById(R.id.fragment_find_shifts_week_pager);
        LocalDate today = LocalDate.now(), day = today.plusDays(offset);
        int weeks = (int) (day.minusDays(day.getDayOfWeek().getValue() % 7).toEpochDay() - today.minusDays(today.getDayOfWeek().getValue() % 7).toEpochDay()) / 7;
        if (weeks != week) {
            pager.setCurrentItem(pager.getCurrentItem() + weeks - week);
            week = weeks;
            app.host.settle();
        }
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return ((GridView) page.requireView().findViewById(R.id.one_week_calendar)).getChildAt(day.getDayOfWeek().getValue() % 7);
    }

    /** The cell of that day in the month calendar (expanded), after swiping to its month. */
    View monthDay(int offset) throws Exception {
        ViewPager pager = app.host.current().findViewById(R.id.fragment_find_shifts_month_pager);
        LocalDate today = LocalDate.now(), day = today.plusDays(offset);
        int months = (day.getYear() - today.getYear()) * 12 + day.getMonthValue() - today.getMonthValue();
        if (months != 0) {
            pager.setCurrentItem(pager.getCurrentItem() + months);
            app.host.settle();
        }
        Fragment month = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return ((GridView) month.requireView().findViewById(R.id.one_month_calendar)).getChildAt(day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + day.getDayOfMonth() - 1);
    }

    /** Taps a day cell of the calendar; the list below shows its shifts. */
    ListView tap(View cell) throws Exception {
        GridView grid = (GridView) cell.getParent();
        grid.performItemClick(cell, grid.indexOfChild(cell), 0);
        app.host.settle();
        return app.host.current().findViewById(R.id.avail_shift_list);
    }

    /** Taps that day in the calendar; the list below shows its shifts. */
    ListView pickDay(int offset) throws Exception {
        return tap(day(offset));
    }

    /** From the start to a group's details, through the calendar and the list of the group's day. */
    Activity openGroup(int id) throws Exception {
        openCalendar();
        return pickGroup(id);
    }

    /** From the calendar on screen to a group's details, through the list of the group's day. */
    Activity pickGroup(int id) throws Exception {
        ListView list = pickDay((int) (LocalDate.ofInstant(Instant.ofEpochMilli(group(id).get("t").getAsLong()), ZoneId.systemDefault()).toEpochDay() - LocalDate.now().toEpochDay()));
        GroupMultisectionAdapter rows = (GroupMultisectionAdapter) list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (!rows.isHeader(i) && ((NewGroup) rows.getDataObject(i)).getGroupId() == id) {
                list.performItemClick(null, i, i);
                app.host.settle();
                return app.host.current();
            }
        }
        throw new AssertionError("group " + id + " is not in its day's list");
    }

    /** The backend's record of a group. */
    JsonObject group(int id) {
        for (var g : app.backend.state().getAsJsonArray("groups")) if (g.getAsJsonObject().get("id").getAsInt() == id) return g.getAsJsonObject();
        throw new AssertionError("no group " + id);
    }

    /** The backend's shift of that group held by that worker, or null. */
    JsonObject shiftOf(int groupId, int worker) {
        for (var s : group(groupId).getAsJsonArray("shifts")) {
            JsonObject shift = s.getAsJsonObject();
            if (shift.has("worker") && shift.get("worker").getAsInt() == worker) return shift;
        }
        return null;
    }

    /** Moves a group (in the backend) to start that many hours from now, keeping its length. */
    void startIn(int id, double hours) {
        synchronized (app.backend) {
            JsonObject g = group(id);
            long t = System.currentTimeMillis() + (long) (hours * 3600_000);
            g.addProperty("e", t + g.get("e").getAsLong() - g.get("t").getAsLong());
            g.addProperty("t", t);
        }
    }

    /** The dialog on screen. */
    AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps a button (AlertDialog.BUTTON_POSITIVE...) of the dialog on screen. */
    Activity answer(int button) throws Exception {
        dialog().getButton(button).performClick();
        app.host.settle();
        return app.host.current();
    }

    /** Types into each box of the challenge on screen the digit its hint shows. */
    void typeChallenge() {
        for (int id : new int[] {R.id.first_digit, R.id.second_digit}) {
            TextView box = app.host.current().findViewById(id);
            box.setText(box.getHint());
        }
    }

    /** The texts shown under a view. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    /** The texts of the current screen. */
    List<String> screen() {
        return texts(app.host.current().getWindow().getDecorView());
    }

    /** Checks that the current screen shows those texts. */
    void shows(String... texts) {
        for (String text : texts) if (!screen().contains(text)) throw new AssertionError("\"" + text + "\" not in " + screen());
    }
}
