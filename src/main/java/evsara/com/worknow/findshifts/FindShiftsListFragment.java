/*
 * Fetches and lists the shift groups for one selected date, split by the adapter into unclaimed
 * sections (available, waitlisted, waitlistable) and a claimed section, with pull-to-refresh, an
 * empty-state message and a full-screen error view. Every load goes through fetchAll, which hides
 * the error view, clears the adapter and hands off to fetchAllGroups. A CountDownTracker counts
 * requests up when they start and down when they finish or fail, and its callbacks drive the
 * refresh spinner and the empty message. Local broadcasts link it to the calendar screens: a
 * ShiftChanged broadcast reloads the list, or defers the reload through mShouldRefreshOnResume
 * while no view exists, and pull-to-refresh also asks the calendar to refetch.
 */
package evsara.com.worknow.findshifts;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evsara.sgcore.api.ApiUtils;
import com.evsara.sgcore.rx.RxUtils;
import com.evsara.sgcore.util.CountDownTracker;
import com.evsara.sgcore.util.FancySpan;
import com.evsara.sgcore.util.LinkifyUtil;
import com.evsara.sgcore.util.log.ErrorAction;
import com.evsara.sgcore.util.log.SGLog;
import com.evsara.sgcore.view.util.Views;
import com.evsara.sgcorex.model.NewGroup;
import com.evsara.sgcorex.model.rimsky.GroupsForDay;

import java.util.Date;

import evsara.com.worknow.R;
import evsara.com.worknow.activity.WorkNowBaseActivity;
import evsara.com.worknow.adapter.GroupMultisectionAdapter;
import evsara.com.worknow.api.ShiftsAndGroupsClient;
import evsara.com.worknow.fragment.SwipeToRefreshHelper;
import evsara.com.worknow.shiftdetail.ShiftDetailsActivity;
import evsara.com.worknow.util.FUtils;
import evsara.com.worknow.view.BigErrorView;

import timber.log.Timber;

/**
 * Shows available shift groups, groups the worker has sign up for but has not yet been assigned shifts in them, and the groups the
 * worker is already working in for the date passed via {@link #setDateSelected(Date)}.
 */
public class FindShiftsListFragment extends Fragment
{
    /**
     * Date whose groups are fetched; falls back to the current moment in onCreateView when unset,
     * and the fetch callback compares it by reference, not by day.
     */
    private Date mDateSelected;

    private TextView                mEmptyView;
    private SwipeRefreshLayout      mSwipeContainer;
    private BigErrorView            mErrorView;
    private GroupMultisectionAdapter mGroupMultisectionAdapter;
    /**
     * Counts requests in flight; onCountUp turns the spinner on and hides the empty text, and
     * onCountedDown turns it off and shows the empty text only when the adapter holds nothing.
     */
    private CountDownTracker        mProgressTracker;
    private LocalBroadcastManager   mLocalBroadcastManager;
    private BroadcastReceiver mShiftChangedReceiver;
    /**
     * Set when a refresh is asked for while the fragment has no view; onResume consumes it and
     * clears it.
     */
    private boolean                 mShouldRefreshOnResume = false;
    /**
     * Host activity cast in onAttach; stays null when the host does not implement
     * FindShiftsListListener.
     */
    private FindShiftsListListener   mFindShiftsListener;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Fetched here so the receiver registered in onCreateView and the broadcasts sent from
        // click and refresh handlers all use the same instance.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_find_shifts_multi_list, container, false);

        Views.Finder finder = Views.finder(rootView);

        mEmptyView = (TextView) finder.find(android.R.id.empty);

        final ListView availableShiftList = (ListView) finder.find(R.id.avail_shift_list);
        mErrorView = (BigErrorView) finder.find(R.id.error);

        if (mDateSelected == null)
        {
            mDateSelected = new Date();
        }

        // The callbacks read mSwipeContainer and mGroupMultisectionAdapter, which are assigned
        // further down; the first countUp comes from fetchAll at the end of this method, after
        // both are set.
        mProgressTracker = new CountDownTracker(new CountDownTracker.CountDownAction()
        {
            @Override
            public void onCountUp()
            {
                FindShiftsListFragment.this.mSwipeContainer.setRefreshing(true);
                FindShiftsListFragment.this.mEmptyView.setVisibility(View.INVISIBLE);
            }

            // Intermediate decrements change nothing on screen; only reaching zero does.
            @Override
            public void onCountDown()
            {}

            @Override
            public void onCountedDown()
            {
                FindShiftsListFragment.this.mSwipeContainer.setRefreshing(false);
                if (FindShiftsListFragment.this.mGroupMultisectionAdapter.isEmpty())
                {
                    FindShiftsListFragment.this.mEmptyView.setVisibility(View.VISIBLE);
                }
            }
        });

        // Assigned inline so the field and the list share one adapter instance.
        availableShiftList.setAdapter(mGroupMultisectionAdapter = new GroupMultisectionAdapter(getActivity()));

        availableShiftList.setOnItemClickListener((parent, view, position, id) -> {
            // Section header rows carry no group, so the click is logged and ignored.
            if (mGroupMultisectionAdapter.isHeader(position))
            {
                SGLog.logOrThrow("Click at index %s is a header, not a group", position);
                return;
            }

            final NewGroup group = mGroupMultisectionAdapter.getDataObject(position);
            // Asks the host to show the week calendar before opening the details screen for the
            // tapped group's id.
            mLocalBroadcastManager.sendBroadcast(new Intent("evsara.com.worknow.ShowWeekCalendarRequested"));
            ShiftDetailsActivity.start(FUtils.getActivity(FindShiftsListFragment.this), group.getGroupId());
        });

        // A pull refreshes both screens: MonthCalendarFragment listens for
        // REFRESH_CALENDAR_REQUESTED and refetches its month, and this list reloads itself.
        mSwipeContainer = SwipeToRefreshHelper.findAndConfigureRefreshLayout(rootView, () -> {
            mLocalBroadcastManager.sendBroadcast(new Intent("evsara.com.worknow.REFRESH_CALENDAR_REQUESTED"));
            FindShiftsListFragment.this.fetchAll();
        });

        mShiftChangedReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // Without a view the reload is deferred to onResume instead of touching views that
                // are gone.
                if (getView() == null)
                {
                    mShouldRefreshOnResume = true;
                }
                else
                {
                    FindShiftsListFragment.this.fetchAll();
                }
            }
        };
        // Registered on every view creation and unregistered in onDestroyView, which keeps
        // registrations paired when the view is recreated.
        mLocalBroadcastManager.registerReceiver(mShiftChangedReceiver, new IntentFilter("evsara.com.worknow.ShiftChanged"));

        mErrorView.setOnReloadClickListener(view -> FindShiftsListFragment.this.fetchAll());

        // Must run after the swipe container is found, because the tracker's count-up calls
        // setRefreshing on it.
        fetchAll();  // ensure loading indicator is shown while groups are fetched
        formatEmptyView();

        return rootView;
    }

    @Override
    public void onResume()
    {
        // The flag is cleared before fetching so a deferred refresh runs once.
        if (mShouldRefreshOnResume)
        {
            mShouldRefreshOnResume = false;
            fetchAll();
        }
        super.onResume();
    }

    @Override
    public void onDestroyView()
    {
        if (mShiftChangedReceiver != null)
        {
            mLocalBroadcastManager.unregisterReceiver(mShiftChangedReceiver);
        }
        mShiftChangedReceiver = null;

        super.onDestroyView();
        // Pairs with RxUtils.addSubscription(this, ...) in fetchAllGroups, so callbacks keyed to
        // this fragment are cleaned up with the view.
        RxUtils.cleanupSubscriptions(this);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // A host that does not implement the listener is only logged, not rejected.
        try
        {
            mFindShiftsListener = (FindShiftsListListener)activity;
        }
        catch (ClassCastException e)
        {
            Timber.w(e, "Cannot cast %s into FindShiftsListListener", activity);
        }
    }

    /**
     * Must be called before the activity is resumed, otherwise the fragment will load data based on the previously selected date.
     *
     * @param date The selected date whose available groups are to be shown.
     */
    public void setDateSelected(final Date date)
    {
        mDateSelected = date;
    }

    /**
     * Public entry point for other screens; with no view the reload waits for onResume.
     */
    public void refresh()
    {
        if (getView() == null)
        {
            mShouldRefreshOnResume = true;
            return;
        }

        fetchAll();
    }

    private void fetchAllGroups()
    {
        // The count goes up before subscribing; it comes down once per request, through the
        // completion action on success or inside the error action on failure.
        mProgressTracker.countUp();
        // Captured so a late result can be matched to its request; since the comparison is by
        // reference, passing a new Date object for the same day also causes the older result to be
        // dropped.
        final Date requestedDate = mDateSelected;

        RxUtils.addSubscription(this,
                RxUtils.bind(ShiftsAndGroupsClient.getInstance(getActivity()).fetchAvailableGroupsForDay(mDateSelected))
                       .subscribe(
                               (GroupsForDay availableGroups) ->
                               {
                                   // A result for a date that is no longer selected is ignored.
                                   if (requestedDate != mDateSelected)
                                   {
                                       // A dropped result still counts down, because the
                                       // completion action runs regardless.
                                       return;
                                   }
                                   // Replaces the unclaimed sections and then the claimed section
                                   // with this response's lists.
                                   mGroupMultisectionAdapter.setupUnclaimedSections(availableGroups.available, availableGroups.waitlisted, availableGroups.waitlistable);
                                   mGroupMultisectionAdapter.setupClaimedSection(availableGroups.claimed);
                               },
                               new ErrorAction()
                               {
                                   @Override
                                   public void accept(final Throwable throwable)
                                   {
                                       Timber.e(throwable, "groups fetched ERROR");
                                       mProgressTracker.countDown();
                                       // An authentication failure logs the user out and skips the
                                       // error view; if no activity is attached it falls through
                                       // and shows the network error instead.
                                       if (ApiUtils.isAuthenticationError(throwable))
                                       {
                                           WorkNowBaseActivity activity = FUtils.getActivity(FindShiftsListFragment.this);
                                           if (activity != null)
                                           {
                                               activity.suddenLogout();
                                               return;
                                           }
                                       }
                                       showNetworkError(true);
                                   }
                               },
                               mProgressTracker::countDown));
    }

    private void fetchAll()
    {
        // Hides any earlier error before a new attempt.
        showNetworkError(false);

        // The list is emptied before the request, so it stays empty if the request fails.
        mGroupMultisectionAdapter.clearAll();
        mGroupMultisectionAdapter.notifyDataSetChanged();

        fetchAllGroups();
    }

    private void formatEmptyView()
    {
        final Resources resources = getResources();
        // The first string is kept separately because its length bounds the bold and enlarged
        // span, from index 0 to boldText.length().
        final String boldText = resources.getString(R.string.no_available_shifts_day);
        final String html = boldText +
                            resources.getString(R.string.no_available_shifts_instruction)
                            + resources.getString(R.string.no_available_shifts_profile_link)
                            + ".";

        // The text is plain concatenated strings; styling comes only from the spans set below, not
        // from parsing markup.
        final Spannable formattedHtml = (Spannable)Spannable.Factory.getInstance().newSpannable(html);
        // Bold and 1.1 times size apply only to the opening no-shifts sentence.
        formattedHtml.setSpan(new StyleSpan(Typeface.BOLD), 0, boldText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        formattedHtml.setSpan(new RelativeSizeSpan(1.1f), 0, boldText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Makes the profile-link text clickable in blue without underline; a tap calls the host's
        // onProfileLinkClicked.
        LinkifyUtil.applyClickableSpan(formattedHtml,
                                       new FancySpan.Builder()
                                               .setUnderline(FancySpan.NO_UNDERLINE)
                                               .setColor(ContextCompat.getColor(getActivity(), R.color.blue))
                                               .setListener(span ->
                                               {
                                                   mFindShiftsListener.onProfileLinkClicked();
                                               }).build(),
                                       resources.getString(R.string.no_available_shifts_profile_link));

        mEmptyView.setText(formattedHtml);
        // LinkMovementMethod is needed for taps on the clickable span to reach its listener.
        mEmptyView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void showNetworkError(final boolean show)
    {
        Timber.d("showNetworkError %s", (show ? "true" : "false"));
        // countDownToZero fires onCountedDown, which may show the empty text when the adapter is
        // empty, so hiding the empty text must come after it.
        if (show)
        {
            // dismiss the pull-to-refresh widget
            mProgressTracker.countDownToZero();

            // show the big network error
            mEmptyView.setVisibility(View.INVISIBLE);
            mErrorView.setVisibility(View.VISIBLE);
        }
        else
        {
            // hide the big network error
            mErrorView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Implemented by the host activity to handle a tap on the profile link in the empty message.
     */
    public interface FindShiftsListListener
    {
        void onProfileLinkClicked();
    }
}
