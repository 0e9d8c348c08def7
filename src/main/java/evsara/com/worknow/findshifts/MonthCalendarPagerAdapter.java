/*
 * Pages through twelve MonthCalendarFragments, page 0 showing the month before the constructor's
 * date and each later page one month on. Every page created gets the current calendar delegate.
 * getPositionForDate turns a date back into a page index with month arithmetic, and restoreState
 * does nothing, so pages come only from getItem.
 */
package evsara.com.worknow.findshifts;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.Calendar;
import java.util.Date;

class MonthCalendarPagerAdapter extends FragmentStatePagerAdapter
{
    private final Date mInitialDate;
    private CalendarInterface mCalendarInterface;

    MonthCalendarPagerAdapter(FragmentManager fm, Date initialDate)
    {
        super(fm);

        // The first page shows the month before the initial date.
        final Calendar cal = Calendar.getInstance();
        cal.setTime(initialDate);
        // Moves back one month; for an initial date in July, page 0 is June.
        cal.add(Calendar.MONTH, -1);
        mInitialDate = cal.getTime();
    }

    @Override
    public Fragment getItem(int position)
    {
        Calendar now = Calendar.getInstance();
        now.setTime(mInitialDate);
        // Adds the page offset to the start month: position 0 is the earlier month, position 1 the
        // initial date's month.
        now.add(Calendar.MONTH, position);
        Date itemDate = now.getTime();

        final MonthCalendarFragment fragment = MonthCalendarFragment.newInstance(itemDate);
        if (mCalendarInterface != null)
        {
            // Only pages created after setCalendarInterface receive the delegate.
            fragment.setCalendarDelegate(mCalendarInterface);
        }
        return fragment;
    }

    /**
     * Twelve months, starting one month before the initial date.
     */
    @Override
    public int getCount()
    {
        return 12;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader)
    {
        // explicitly no-op
    }

    void setCalendarInterface(final CalendarInterface calendarInterface)
    {
        mCalendarInterface = calendarInterface;
    }

    /**
     * Returns the page position of the month containing the given date.
     */
    int getPositionForDate(final Date date)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Counts months as year times 12 plus month; a date in January after a December start
        // gives (Y+1)*12 + 0 - (Y*12 + 11) = 1. The result is not clamped, so dates outside the
        // twelve pages give negative or large indexes.
        int requestedDate = cal.get(Calendar.YEAR) * 12 + cal.get(Calendar.MONTH);

        cal = Calendar.getInstance();
        cal.setTime(mInitialDate);
        int start = cal.get(Calendar.YEAR) * 12 + cal.get(Calendar.MONTH);

        return requestedDate - start;
    }
}
