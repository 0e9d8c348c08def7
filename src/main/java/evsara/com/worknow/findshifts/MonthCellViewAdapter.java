/*
 * Lays out one month as GridView cells: mStartingPos leading blank cells followed by one
 * CalendarDay per day of the month. setData rebuilds the day list from an optional
 * GroupDaySummariesForMonth, and the constructor calls it with null so that day cells exist before
 * data arrives. getView draws each day's number, the today style and the available and claimed
 * indicators, and hides blank cells.
 */
package evsara.com.worknow.findshifts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.evsara.sgcorex.model.rimsky.GroupDaySummary;
import com.evsara.sgcorex.util.SGDateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.LocalDate;

import evsara.com.worknow.api.GroupDaySummariesForMonth;

class MonthCellViewAdapter extends BaseAdapter
{
    private final Context mContext;
    private final List<CalendarDay> mDays;
    private final Date mMonth;
    /**
     * Number of blank cells before day 1, from SGDateUtils.ordinalForDayInWeek on the month's
     * first day.
     */
    private final int mStartingPos;

    public MonthCellViewAdapter(Context context, Date month)
    {
        mContext = context;
        mMonth = month;
        final Calendar cal = getCalendar(month);
        mStartingPos = SGDateUtils.ordinalForDayInWeek(cal);
        final int daysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Sized to the day count; filled by setData.
        mDays = new ArrayList<>(daysInMonth);
        setData(null);
    }

    private Calendar getCalendar(final Date date)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        return cal;
    }

    /**
     * The number of GridView items we need in this adapter; i.e. the number of GridView cells the calendar layout will need.
     */
    @Override
    public int getCount()
    {
        // A 31-day month starting after 2 blank cells needs 33 grid cells.
        return mDays.size() + mStartingPos;
    }

    @VisibleForTesting
    int getNumDays()
    {
        return mDays.size();
    }

    @VisibleForTesting
    CalendarDay getDay(final int dayNumber)
    {
        return getItem(dayNumber + mStartingPos);
    }

    @Override
    public CalendarDay getItem(int gridCell)
    {
        int dayIndex = gridCell - mStartingPos;
        // Negative indexes are the leading blank cells and have no day.
        if (dayIndex > -1)
        {
            return mDays.get(dayIndex);
        }
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    // create or reuse a calendar cell for each grid position
    @Override
    public View getView(int gridCell, View calendarCellView, ViewGroup parent)
    {
        // Reuses a recycled cell when one is offered, otherwise creates a new one.
        ShiftCalendarCellView calendarCell = (ShiftCalendarCellView)calendarCellView;
        if (calendarCell == null)
        {
            calendarCell = new ShiftCalendarCellView(mContext);
        }

        final CalendarDay calendarDay = getItem(gridCell);
        if (calendarDay != null)
        {
            calendarCell.setVisibility(View.VISIBLE);

            Calendar cal = Calendar.getInstance();
            cal.setTime(calendarDay.getDate().toDate());
            String dayNumberAsString = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
            calendarCell.setText(dayNumberAsString);
            // Both the text colour and the claimed indicator follow the claimed-shifts flag.
            calendarCell.setTextColor(calendarDay.getHasClaimedShifts());
            calendarCell.setDateTypeface(calendarDay.isTodaysDate());
            calendarCell.setShiftsAvailable(calendarDay.getHasGroupsAvailable());
            calendarCell.setShiftsClaimed(calendarDay.getHasClaimedShifts());
        }
        else
        {
            // Cells before the first day of the month stay blank.
            calendarCell.setVisibility(View.INVISIBLE);
        }

        return calendarCell;
    }

    public int getStartingPos()
    {
        return mStartingPos;
    }

    public void setData(@Nullable GroupDaySummariesForMonth dayInfos)
    {
        // Clearing first keeps repeated calls from appending a second month of days.
        mDays.clear();

        final Calendar cal = getCalendar(mMonth);
        final int daysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 0; day < daysInMonth; day++)
        {
            // Adds nothing on the first pass so day 1 is kept, then one day per pass; the fifth
            // pass (day = 4) yields day 5.
            cal.add(Calendar.DAY_OF_WEEK, (day > 0 ? 1 : 0));
            final Date date = cal.getTime();
            // With no data every day gets a null summary.
            final GroupDaySummary daySummary = dayInfos == null ? null : dayInfos.getDay(date);
            final CalendarDay calendarDay = new CalendarDay(new LocalDate(date), daySummary);
            mDays.add(calendarDay);
        }

        // Redraws the grid after each rebuild.
        notifyDataSetChanged();
    }
}
