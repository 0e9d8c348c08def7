/*
 * Feeds a seven-column week grid, turning each date of the week plus an optional day summary into
 * a CalendarDay and binding it onto a ShiftCalendarCellView. The dates are fixed at construction;
 * setData rebuilds the day list from a fetched week, or with no summaries when given null, and
 * then notifies the grid. The week fragment passes each fetch result here, and the first-day check
 * keeps one week's response from filling another week's cells.
 */
package evsara.com.worknow.findshifts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.Nullable;

import com.google.common.collect.ImmutableList;
import com.evsara.sgcorex.model.rimsky.GroupDaySummary;
import com.evsara.sgcorex.util.SGDateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.LocalDate;

import evsara.com.worknow.R;
import evsara.com.worknow.api.GroupDaySummariesForWeek;

class WeekCellViewAdapter extends BaseAdapter {

    private static final int DAYS_IN_WEEK = 7;

    private final Context mContext;

    private final LocalDate mFirstDayInWeek;

    private final ImmutableList<LocalDate> mDates;

    private final List<CalendarDay> mDays;

    /**
     * The dates come from weekFromDate, and mFirstDayInWeek is the first of them; responses are
     * checked against it.
     */
    public WeekCellViewAdapter(Context context, LocalDate dateMaybeNotWeekStart) {
        mContext = context;
        // Copying into an ImmutableList fixes the dates for the adapter's lifetime, so each grid
        // position stays tied to the same date across every setData call.
        mDates = ImmutableList.copyOf(SGDateUtils.weekFromDate(dateMaybeNotWeekStart));
        mFirstDayInWeek = mDates.get(0);
        mDays = new ArrayList<>(DAYS_IN_WEEK);

        // Start by saying there is no data.
        setData(null);
    }

    @Override
    public CalendarDay getItem(int position) {
        return mDays.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CalendarDay day = getItem(position);
        ShiftCalendarCellView v;
        // Recycled cells are reused as they are; every setter below runs on each bind, so nothing
        // from a previously shown day carries over.
        if (view == null) {
            v = new ShiftCalendarCellView(mContext);
        } else {
            v = (ShiftCalendarCellView) view;
        }

        // Only the day of the month is shown, so the 9th displays as "9".
        v.setText(String.valueOf(day.getDate().getDayOfMonth()));
        v.setTextColor(day.getHasClaimedShifts());
        v.setDateTypeface(day.isTodaysDate());
        v.setShiftsAvailable(day.getHasGroupsAvailable());
        v.setShiftsClaimed(day.getHasClaimedShifts());
        return v;
    }

    @Override
    public int getCount() {
        return DAYS_IN_WEEK;
    }

    // Should be called with data when it returns for the week
    public void setData(@Nullable GroupDaySummariesForWeek data) {
        if (data != null) {
            // For example, an adapter for one Sunday's week that is given a response starting the
            // following Sunday throws instead of showing the wrong days.
            LocalDate expectedFirstDay = new LocalDate(mFirstDayInWeek);
            LocalDate firstDay = data.firstDay.toLocalDate();
            if (!expectedFirstDay.equals(firstDay)) {
                throw new IllegalStateException(String.format("Expected day %s, got day %s", expectedFirstDay, firstDay));
            }
        }

        // The list is cleared and refilled from mDates on every call, so a new result replaces the
        // old one, and a date with no summary in the response still gets a day, built with a null
        // summary.
        mDays.clear();

        for (LocalDate date : mDates) {
            GroupDaySummary summary = data == null ? null : data.getDay(date.toDate());
            CalendarDay day = new CalendarDay(date, summary);
            mDays.add(day);
        }
        notifyDataSetChanged();
    }

    @Override
    public String toString() {
        // Prints the week's first and last dates and its start for logs, such as the fragment's
        // long-press message.
        String first = SGDateUtils.briefDateFormat(mDates.get(0).toDate());
        String last = SGDateUtils.briefDateFormat(mDates.get(mDates.size() - 1).toDate());
        String weekday = SGDateUtils.briefDateFormat(mFirstDayInWeek.toDate());
        return String.format("%s [%s %s %s] %s %s", super.toString(), first, mContext.getString(R.string.to).toUpperCase(Locale.getDefault()), last, mContext.getString(R.string.start), weekday);
    }
}
