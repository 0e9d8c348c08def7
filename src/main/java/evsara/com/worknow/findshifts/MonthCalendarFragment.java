/*
 * Shows one month as a grid of day cells, fills it with the worker's per-day group summaries, and
 * reports taps on day cells to a CalendarInterface delegate. The month comes from the newInstance
 * argument, else from the saved-state string, else today. Data is fetched once the view exists and
 * again on each REFRESH_CALENDAR_REQUESTED broadcast while resumed. An ExternalCalendarDayChange
 * broadcast makes the grid mark the delegate's selected date when it falls in this month.
 * Receivers exist only between onResume and onPause, and RxUtils.cleanupSubscriptions runs in
 * onDestroyView.
 */
package evsara.com.worknow.findshifts;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evsara.sgcore.rx.RxUtils;
import com.evsara.sgcore.util.log.ErrorAction;
import com.evsara.sgcore.util.log.SGLog;
import com.evsara.sgcorex.model.rimsky.GroupDaySummary;
import com.evsara.sgcorex.util.SGDateUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import evsara.com.worknow.R;
import evsara.com.worknow.api.CalendarGroupsAvailableClient;
import evsara.com.worknow.util.FUtils;

import timber.log.Timber;

public class MonthCalendarFragment extends Fragment
{
    private static final String ARG_DATE = "Date date (serializable)";
    /**
     * Saved-state key; the value is mMonth formatted by SGDateUtils.apiDateFormat and parsed back
     * by monthFromBundle.
     */
    private static final String SIS_MONTH_KEY = "MonthCalendarFragment_Month_Key";

    private LocalBroadcastManager mLocalBroadcastManager;
    private GridView mMonthGridView;
    /**
     * Set by MonthCalendarPagerAdapter when it creates the page; while null, day taps and
     * selection updates do nothing.
     */
    private CalendarInterface mCalendarDelegate;
    /**
     * Any date inside the month shown; MonthCellViewAdapter normalises it to day 1.
     */
    private Date mMonth;
    private MonthCellViewAdapter mMonthCellViewAdapter;
    private BroadcastReceiver mExternalDateChangeReceiver;
    private BroadcastReceiver mRefreshReceiver;

    /**
     * Kept public for the framework to recreate the fragment; newInstance is the path that
     * supplies the month argument.
     */
    @Deprecated
    public MonthCalendarFragment()
    {
        // Required empty public constructor
    }

    public static MonthCalendarFragment newInstance(Date date)
    {
        Bundle args = new Bundle();
        args.putSerializable(ARG_DATE, date);
        MonthCalendarFragment fragment = new MonthCalendarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity context)
    {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            mMonth = (Date)getArguments().getSerializable(ARG_DATE);
        }

        // Without an argument the month is read back from the string saved in onSaveInstanceState.
        if (mMonth == null)
        {
            Timber.d("MonthCalendarFragment restoring from savedInstanceState.");

            if (savedInstanceState == null)
            {
                Timber.e("MonthCalendarFragment is being created with no month and no savedInstanceState.");
            }
            else
            {
                mMonth = monthFromBundle(savedInstanceState);
            }
        }

        // Last resort when both sources fail: logOrThrow, then the current month.
        if (mMonth == null)
        {
            SGLog.logOrThrow("MonthCalendarFragment is being recreated with a null month; using today.");
            mMonth = new Date();
        }

        // Built in onCreate so the same adapter is reattached to each new grid in onCreateView.
        mMonthCellViewAdapter = new MonthCellViewAdapter(getActivity(), mMonth);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_month_calendar, container, false);

        mMonthGridView = v.findViewById(R.id.one_month_calendar);

        mMonthGridView.setAdapter(mMonthCellViewAdapter);

        mMonthGridView.setOnItemClickListener((parent, view, position, id) -> {
            if (mCalendarDelegate == null)
            {
                return;
            }

            final MonthCellViewAdapter adapter = (MonthCellViewAdapter)parent.getAdapter();
            // getItem returns null for the blank cells that come before day 1.
            final CalendarDay day = adapter.getItem(position);
            // blank cells before the first day of the month have no day
            if (day == null)
            {
                return;
            }
            mCalendarDelegate.onDaySelected(day.getDate().toDate());
        });

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Fetching waits until the view exists because fetchShiftData reads the adapter from the
        // grid.
        fetchShiftData();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // New receivers are made on every resume and unregistered in onPause, so broadcasts reach
        // only a resumed fragment.
        mExternalDateChangeReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(final Context context, final Intent intent)
            {
                updateSelectedDay();
            }
        };

        mRefreshReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                fetchShiftData();
            }
        };

        mLocalBroadcastManager.registerReceiver(mExternalDateChangeReceiver, new IntentFilter("evsara.com.worknow.ExternalCalendarDayChange"));
        mLocalBroadcastManager.registerReceiver(mRefreshReceiver, new IntentFilter("evsara.com.worknow.REFRESH_CALENDAR_REQUESTED"));
    }

    @Override
    public void onPause()
    {
        super.onPause();

        mLocalBroadcastManager.unregisterReceiver(mExternalDateChangeReceiver);
        mLocalBroadcastManager.unregisterReceiver(mRefreshReceiver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saves the month as a date string so onCreate can rebuild it when the arguments carry
        // none.
        outState.putString(SIS_MONTH_KEY, SGDateUtils.apiDateFormat(mMonth));
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        RxUtils.cleanupSubscriptions(this);
    }

    void setCalendarDelegate(final CalendarInterface calendarDelegate)
    {
        mCalendarDelegate = calendarDelegate;
    }

    private Date monthFromBundle(final Bundle bundle)
    {
        final String monthAsString = bundle.getString(SIS_MONTH_KEY);
        // A missing key yields null, which sends onCreate to the current month.
        if (monthAsString == null)
        {
            return null;
        }

        Date month = null;
        try
        {
            // On a parse failure the error is logged and null is returned.
            month = SGDateUtils.apiDateFormat().parse(monthAsString);
        }
        catch (ParseException pe)
        {
            Timber.e(pe, "Couldn't parse month from Bundle.");
        }

        return month;
    }

    private void fetchShiftData()
    {
        // If our activity has disappeared, we mustn't subscribe.
        if (FUtils.getActivity(this) == null)
        {
            return; }

        // The grid's adapter is null if it was not set up yet, and then no fetch is made.
        final MonthCellViewAdapter adapter = (MonthCellViewAdapter)mMonthGridView.getAdapter();
        if (adapter == null)
        {
            return; }  // TODO? If null (and not already subscribed), try again on resume?

        Timber.v("~~~ subscribing   fragment %s,  month %s to rx updates", this, mMonth);
        // Captured only for the trace log, which compares the month requested with the month
        // current when the result arrives.
        final Date asyncMonth = mMonth;
        RxUtils.addSubscription(this,
                RxUtils.bind(CalendarGroupsAvailableClient.getInstance(getActivity()).fetchMonthForWorkerOnce(mMonth))
                       .subscribe(dayInfos -> {
                           Timber.v("~~~    fragment %s --- original month %s --- current month %s",  this, asyncMonth, mMonth);
                           Timber.v("~~~        first day summary is for date %s, %s", dayInfos.firstDay, ((GroupDaySummary)dayInfos.dataset.firstEntry().getValue()).getDay());
                           // Rebuilds every day cell from the fetched summaries.
                           mMonthCellViewAdapter.setData(dayInfos);
                       },
                                  ErrorAction.actionFrom(this, "Failed to update worker's calendar")));
    }

    private void updateSelectedDay()
    {
        if (mMonthGridView == null)
        {
            return; }

        // Posted so the check runs later on the UI thread, after work already queued on the grid.
        mMonthGridView.post(() ->
                            {
                                if (mCalendarDelegate == null)
                                {
                                    return;
                                }

                                Date date = mCalendarDelegate.selectedDate();
                                // A selected date in another month marks nothing on this page.
                                if (!SGDateUtils.isSameMonth(mMonth, date))
                                {
                                    return;
                                }

                                Calendar cal = Calendar.getInstance();
                                cal.setTime(date);
                                final MonthCellViewAdapter adapter = (MonthCellViewAdapter)mMonthGridView.getAdapter();
                                // Day-of-month minus one plus the blank-cell offset; with 3
                                // leading blanks, day 10 sits at cell (10 - 1) + 3 = 12.
                                final int itemPos = (cal.get(Calendar.DAY_OF_MONTH) - 1) + adapter.getStartingPos();
                                mMonthGridView.setItemChecked(itemPos, true);
                            });
    }
}
