/*
 * Pages through a fixed run of weeks, creating one WeekCalendarFragment per week and handing each
 * the shared calendar delegate. The first and last dates come from AdapterDateTimeUtils around the
 * visible date, and the week offset between them sets the page count.
 */
package evsara.com.worknow.findshifts;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.evsara.sgcore.listview.AdapterDateTimeUtils;
import com.evsara.sgcorex.util.SGDateUtils;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

class WeekCalendarPagerAdapter extends FragmentStatePagerAdapter {

    private final DateTime mFirstDate;
    private final int mViewableWeeks;

    private CalendarInterface mCalendarInterface;

    public WeekCalendarPagerAdapter(FragmentManager fm, DateTime visibleDate) {
        super(fm);
        mFirstDate = AdapterDateTimeUtils.getFirstDate(visibleDate);
        // Example: a last date three weeks after the first gives 3 + 1 = 4 pages, at positions 0
        // to 3.
        mViewableWeeks = getWeekForDate(AdapterDateTimeUtils.getLastDate(visibleDate)) + 1; // Include the last week itself
    }

    /**
     * Saved fragment states are not restored by this adapter; every page is rebuilt through
     * getItem.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Fragment getItem(int position) {
        int numberOfWeeksToAdd = position;
        // The offset date is snapped to its week's first day before newInstance, which throws
        // unless that day is a Sunday.
        LocalDate currentPositionWeek = SGDateUtils.getFirstDayOfWeek(mFirstDate.plusWeeks(numberOfWeeksToAdd).toDate());
        WeekCalendarFragment fragment = WeekCalendarFragment.newInstance(currentPositionWeek);
        if(mCalendarInterface != null) {
            fragment.setCalendarDelegate(mCalendarInterface);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return mViewableWeeks;
    }

    /**
     * Only fragments created after this call receive the interface; existing pages keep whatever
     * they were given.
     */
    public void setCalendarInterface(CalendarInterface calendarInterface) {
        mCalendarInterface = calendarInterface;
    }

    public int getViewableWeeks() {
        return mViewableWeeks;
    }

    /**
     * Position of the page that holds the target date, counted in weeks from the first date.
     */
    public int getWeekForDate(DateTime targetDate) {
        return AdapterDateTimeUtils.calcWeeksBetween(targetDate, mFirstDate);
    }
}
