/*
 * Shows a single Sunday-to-Saturday week as a grid of day cells, fills it with the worker's group
 * availability for that week, and marks the day the calendar delegate reports as selected. The
 * week comes from the arguments set by newInstance, with the saved state as a fallback, and fixes
 * the dates of a WeekCellViewAdapter whose data a client fetch later fills in. Local broadcasts
 * registered in onStart trigger a reselection or a refetch; a refetch requested while detached
 * only sets shouldReloadData, which onResume consumes. setCalendarDelegate must be called before
 * the view starts, or the selection step logs a failure and taps are ignored.
 */
package evsara.com.worknow.findshifts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evsara.sgcore.rx.RxUtils;
import com.evsara.sgcore.util.Bundles;
import com.evsara.sgcore.util.ExceptionUtils;
import com.evsara.sgcore.util.log.ErrorAction;
import com.evsara.sgcore.util.log.SGLog;
import com.evsara.sgcore.view.util.Views;
import com.evsara.sgcorex.util.SGDateUtils;

import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;

import evsara.com.worknow.R;
import evsara.com.worknow.api.CalendarGroupsAvailableClient;
import evsara.com.worknow.util.FUtils;

import timber.log.Timber;

public class WeekCalendarFragment extends Fragment {

    private static final String SIS_WEEK_KEY = "WeekCalendarFragmentWeekDateKey";
    private LocalBroadcastManager mLocalBroadcastManager;
    private GridView mWeekGridView;
    private BroadcastReceiver mShiftChangedReceiver;
    private LocalDate mFirstDayOfWeek = null;
    private BroadcastReceiver mExternalDateChangeReceiver;
    // Set when a data refresh was requested while detached; the refresh then runs in onResume()
    private boolean shouldReloadData = false;
    private CalendarInterface mCalendarDelegate;
    private CalendarGroupsAvailableClient mGroupsClient;

    public WeekCalendarFragment() {
    }

    public static WeekCalendarFragment newInstance(LocalDate firstDayOfWeek) {

        // Only Sundays are accepted because the grid's first column is Sunday and the selection
        // maps Calendar.DAY_OF_WEEK straight to a column.
        if (firstDayOfWeek.getDayOfWeek() != DateTimeConstants.SUNDAY) {
            ExceptionUtils.throwISE("Date %s is not a sunday", firstDayOfWeek);
        }

        // The week is stored under the same key onSaveInstanceState uses, so weekFromBundle can
        // read it from either bundle.
        Bundle args = Bundles.from(SIS_WEEK_KEY, firstDayOfWeek);
        WeekCalendarFragment fragment = new WeekCalendarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mGroupsClient = CalendarGroupsAvailableClient.getInstance(getActivity());
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        if (getArguments() != null) {
            mFirstDayOfWeek = (LocalDate) getArguments().getSerializable(SIS_WEEK_KEY);
        } else {
            // Without arguments the week stays null here and onCreateView tries the saved state
            // instead.
            SGLog.logOrThrow("Creating WeekCalendarFragment with no first date");
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_week_calendar, container, false);
        mWeekGridView = Views.find(root, R.id.one_week_calendar);

        // Try to restore week from old instance state.
        if (mFirstDayOfWeek == null) {
            Timber.d("WeekCalendarFragment restoring from savedInstanceState.");
            if (savedInstanceState == null) {
                Timber.e("WeekCalendarFragment is being created with no week and no savedInstanceState.");
            } else {
                mFirstDayOfWeek = WeekCalendarFragment.weekFromBundle(savedInstanceState);
            }
        }
        // Reached only when neither the arguments nor the saved state held a week.
        if (mFirstDayOfWeek == null) {
            SGLog.logOrThrow("WeekCalendarFragment is being created with a null week.");
        }

        WeekCellViewAdapter adapter = new WeekCellViewAdapter(getActivity(), mFirstDayOfWeek);
        mWeekGridView.setAdapter(adapter);
        // The adapter starts with empty days, so the grid renders at once and this fetch adds the
        // indicators when its result arrives.
        updateShiftData();

        mWeekGridView.setOnItemClickListener((parent, view, position, id) -> {
            if (mCalendarDelegate == null) {
                return;
            }

            // The adapter is read from the parent and cast to reach its typed getItem; the
            // delegate gets the tapped day as a Date at local midnight.
            CalendarDay day = ((WeekCellViewAdapter)parent.getAdapter()).getItem(position);
            mCalendarDelegate.onDaySelected(day.getDate().toDate());
        });

        // Long presses are only logged and consumed
        mWeekGridView.setOnItemLongClickListener((parent, view, position, id) -> {
            // The adapter's toString prints its date range, so this log identifies which week was
            // pressed.
            Timber.i("onLongClick for adapter %s -- view %s -- position %s", parent.getAdapter(), view, position);
            return true;
        });

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Applied on every start so a selection made elsewhere while this page was stopped is
        // shown.
        updatedSelectedDay();

        // The null checks keep each receiver registered once, even if onStart runs again before
        // onDestroyView clears them.
        if (mExternalDateChangeReceiver == null) {
            mExternalDateChangeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent i) {
                    updatedSelectedDay();
                }
            };

            mLocalBroadcastManager.registerReceiver(mExternalDateChangeReceiver, new IntentFilter("evsara.com.worknow.ExternalCalendarDayChange"));
        }

        if (mShiftChangedReceiver == null) {
            mShiftChangedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent i) {
                    Timber.i("~~~ refreshing week view!");
                    updateShiftData();
                }
            };
            // One receiver listens for both actions, so a shift change and an explicit refresh
            // request lead to the same refetch.
            mLocalBroadcastManager.registerReceiver(mShiftChangedReceiver, new IntentFilter("evsara.com.worknow.ShiftChanged"));
            mLocalBroadcastManager.registerReceiver(mShiftChangedReceiver, new IntentFilter("evsara.com.worknow.REFRESH_CALENDAR_REQUESTED"));
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Catches up on a refetch that updateShiftData skipped while detached, and reapplies the
        // selection along with it.
        if (shouldReloadData) {
            shouldReloadData = false;
            updatedSelectedDay();
            updateShiftData();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(SIS_WEEK_KEY, mFirstDayOfWeek);
    }

    @Override
    public void onDestroyView() {
        if (mExternalDateChangeReceiver != null) {
            // Unregistering and nulling lets the next onStart, after a new view exists, register
            // fresh receivers; one unregister also drops both filters of the shift receiver.
            mLocalBroadcastManager.unregisterReceiver(mExternalDateChangeReceiver);
            mExternalDateChangeReceiver = null;
        }

        if (mShiftChangedReceiver != null) {
            mLocalBroadcastManager.unregisterReceiver(mShiftChangedReceiver);
            mShiftChangedReceiver = null;
        }

        // Disposes the fetch subscriptions added in updateShiftData, so no result is delivered to
        // the destroyed grid's adapter afterward.
        RxUtils.cleanupSubscriptions(this);

        super.onDestroyView();
    }

    private static LocalDate weekFromBundle(Bundle b) {
        return (LocalDate) b.getSerializable(SIS_WEEK_KEY);
    }

    private void updateShiftData() {
        // If we're no longer attached to an activity, e.g. we were in the background when this event was received, we wait until we're attached again
        if (FUtils.getActivity(this) == null) {
            shouldReloadData = true;
            return;
        }

        // The result goes to the adapter current at subscription time, and its setData throws if
        // the result's first day differs from that adapter's week.
        WeekCellViewAdapter adapter = (WeekCellViewAdapter)mWeekGridView.getAdapter();
        // The week's start at local midnight is the key the client fetches by.
        Date firstDay = mFirstDayOfWeek.toDateTimeAtStartOfDay().toDate();
        RxUtils.addSubscription(this,
                RxUtils.bind(mGroupsClient.fetchWeekForWorkerOnce(firstDay))
                        .subscribe(adapter::setData, ErrorAction.actionFrom(this, "something went wrong fetching groups for the week"))
        );
    }

    private void updatedSelectedDay() {
        if (mWeekGridView == null) {
            Timber.e("GridView is null!  This is an error and should not happen.");
            return;
        }

        // Posting runs the update later on the grid's message queue, by which time the fragment
        // may have lost its delegate, view or activity, so those are checked again inside.
        mWeekGridView.post(() -> {
            // Without a delegate, grid, activity or view there is nothing to update.
            if (mCalendarDelegate == null || mWeekGridView == null || getActivity() == null || getView() == null) {
                SGLog.logOrThrow("Failure updating Week Grid View. Activity = %s, view = %s", getActivity(), getView());
                return;
            }

            Date selectedDate = mCalendarDelegate.selectedDate();

            // A selected date in another week leaves this grid's checked item as it is.
            if (!SGDateUtils.isSameWeek(getFirstDayOfWeekAsDate(), selectedDate)) {
                return;
            }

            Calendar c = Calendar.getInstance();
            c.setTime(selectedDate);
            // For example, a Tuesday has DAY_OF_WEEK 3, giving column 2 in the Sunday-first grid.
            int position = c.get(Calendar.DAY_OF_WEEK) - 1; // The GridView is 0 based
            mWeekGridView.setItemChecked(position, true);
        });
    }

    /**
     * Returns the same local-midnight Date as getFirstDayOfWeekAsDate.
     */
    @Deprecated @VisibleForTesting Date getFirstDayOfWeek() {
        return getFirstDayOfWeekAsDate();
    }

    /**
     * Pages receive the delegate from WeekCalendarPagerAdapter.getItem before they are attached.
     */
    void setCalendarDelegate(CalendarInterface calendarDelegate) {
        mCalendarDelegate = calendarDelegate;
    }

    private Date getFirstDayOfWeekAsDate() {
        // The LocalDate is taken at the start of its day in the default time zone and converted to
        // a Date.
        return mFirstDayOfWeek.toDateTimeAtStartOfDay().toDate();
    }
}
