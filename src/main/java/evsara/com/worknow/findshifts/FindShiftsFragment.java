/*
 * Hosts a week calendar pager and a month calendar pager above a child list fragment of shifts,
 * all driven by the single selected date in mDateSelected. Day taps and page swipes change that
 * date, update the month header, and tell the list fragment to refresh. showHideMonth swaps the
 * two pagers with 400 ms view animations, and LayerManagingAnimationListener sets visibility and
 * hardware layers around each one. Programmatic page jumps mute the CalendarPageChangeListener so
 * they are not read as swipes. Local broadcasts go out as the selected page changes; requests to
 * show month or week are received only between onResume and onPause.
 */
package evsara.com.worknow.findshifts;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.evsara.sgcore.rx.RxUtils;
import com.evsara.sgcore.view.SGButton;
import com.evsara.sgcore.view.util.Views;
import com.evsara.sgcorex.util.SGDateUtils;

import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;

import evsara.com.worknow.R;
import evsara.com.worknow.util.Analytics;
import evsara.com.worknow.view.HeightAdjustingFrameLayout;

import timber.log.Timber;

/**
 * Container Fragment used to display month and list and find shifts UI
 */
public class FindShiftsFragment extends Fragment {
    /**
     * Looking up this tag first lets onCreateView reuse a list fragment that the child fragment
     * manager restored, rather than adding a second one.
     */
    private static final String FT_FIND_SHIFTS_LIST = "FT_FIND_SHIFTS_LIST";

    /**
     * The parent fragment must implement this; onAttach throws otherwise, and the back button
     * calls it.
     */
    public interface ParentChildInteractionListener {
        void findShiftsBackButtonPressed();
    }

    private ViewPager mWeekCalendarPager;
    private ViewPager mMonthCalendarPager;
    private TextView mExpandCalendarButton;
    private TextView mContractCalendarButton;
    private TextView mMonthHeader;
    /**
     * True while the month pager is the visible calendar; showHideMonth flips it after animating,
     * and closeMonth clears it without animating.
     */
    private boolean mIsShowingMonth = false;
    private CalendarPageChangeListener mWeekCalendarPageChangeListener;
    private CalendarPageChangeListener mMonthCalendarPageChangeListener;
    private FrameLayout mShiftsListContainer;
    /**
     * Pixel gap read in onCreateView; in week mode the list's translationY is the week pager's
     * layout height plus this value.
     */
    private int mFindShiftsListTopPadding = 0;
    private SGButton backButton;

    public ParentChildInteractionListener parentChildInteractionListener;
    /**
     * Date handed to goToDate before the view existed; onCreateView applies it and clears it.
     */
    private Date mPendingDate;
    /**
     * The one selected date; both adapters read it back through CalendarInterface.selectedDate,
     * and paging moves it by a week or month relative to itself.
     */
    private Date mDateSelected;
    /**
     * Both receivers are created anew in each onResume and unregistered in onPause.
     */
    private BroadcastReceiver mShowMonthHandler;
    private BroadcastReceiver mShowWeekHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_find_shifts, container, false);
        Views.Finder f = Views.finder(layout);
        GridView weekHeader = f.find(R.id.header_week_days);
        backButton = f.find(R.id.find_shifts_back_button);
        mWeekCalendarPager = f.find(R.id.fragment_find_shifts_week_pager);
        mMonthCalendarPager = f.find(R.id.fragment_find_shifts_month_pager);
        mShiftsListContainer = f.find(R.id.fragment_find_shifts_list_container);
        mMonthHeader = f.find(R.id.fragment_find_shifts_month_header);
        mExpandCalendarButton = f.find(R.id.fragment_find_shifts_expand_calendar);
        mExpandCalendarButton.setOnClickListener(v -> showHideMonth());
        mContractCalendarButton = f.find(R.id.fragment_find_shifts_contract_calendar);
        mContractCalendarButton.setOnClickListener(v -> showHideMonth());
        f.find(R.id.fragment_find_shifts_go_to_today).setOnClickListener(v -> goToToday());
        // setDateSelected writes to mMonthHeader, so it must run after the header view is found
        // above.
        Date now = new Date();
        setDateSelected(now);
        weekHeader.setAdapter(new WeekHeaderAdapter(getActivity()));
        // The adapter is built around the selected date, which is still today here, so the page
        // for today's week is also the selected date's week.
        final WeekCalendarPagerAdapter calendarPagerAdapter = new WeekCalendarPagerAdapter(getChildFragmentManager(), new DateTime(mDateSelected));
        mWeekCalendarPager.setAdapter(calendarPagerAdapter);
        int current = calendarPagerAdapter.getWeekForDate(new DateTime());
        // This jump happens before any page listener is attached, and CalendarPageChangeListener's
        // constructor then records this page as its last position, so this order must be kept.
        mWeekCalendarPager.setCurrentItem(current,false);
        ((LinearLayout) layout).getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        // A list fragment restored by the child fragment manager is reused; a new one is created
        // and added only when none is found.
        FindShiftsListFragment listFragment = getFindShiftsListFragment();
        boolean isNewListFragment = listFragment == null;
        if (isNewListFragment) {
            listFragment = new FindShiftsListFragment();
        }
        listFragment.setDateSelected(mDateSelected);
        // The list fragment goes into this fragment's child fragment manager under FT_FIND_SHIFTS_LIST,
        // and getFindShiftsListFragment finds it there by that tag.
        if (isNewListFragment) {
            getChildFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_find_shifts_list_container, listFragment, FT_FIND_SHIFTS_LIST).commit();
        }
        // Tapping a day in the week pager only changes the date and refreshes the list; the pager
        // itself is not moved.
        calendarPagerAdapter.setCalendarInterface(new CalendarInterface() {
            @Override
            public void onDaySelected(@NonNull Date date) {
                setDateSelected(date);
                reloadShiftList();
                // The week callback passes true here, where the month pager's callback passes
                // false.
                Analytics.trackCalendarItemSelected(getContext(), true, date);
            }

            @Override
            public Date selectedDate() {
                return mDateSelected;
            }
        });
        // Direction comes from comparing the new position with the last one. A single callback
        // moves the date one week, whatever the distance: going from page 10 to 11 calls nextWeek
        // once.
        mWeekCalendarPageChangeListener = new CalendarPageChangeListener(mWeekCalendarPager) {
            @Override
            public void onPageSelected(int position) {
                // shouldListen is false while updateWeekCalendar jumps the pager, so a
                // programmatic jump does not move the date a second time.
                if (shouldListen()) {
                    if (position != getLastPosition()) {
                        if (position > getLastPosition()) {
                            setDateSelected(SGDateUtils.nextWeek(mDateSelected));
                            Analytics.trackCalendar(getActivity(), Analytics.AnalyticEvent.CALENDAR_NEXT_WEEK);
                        } else {
                            setDateSelected(SGDateUtils.previousWeek(mDateSelected));
                            Analytics.trackCalendar(getActivity(), Analytics.AnalyticEvent.CALENDAR_PREVIOUS_WEEK);
                        }
                        setLastPosition(position);
                    }

                    // Sent after every listened-to selection, even when the position did not
                    // change, and the list is reloaded then too.
                    Intent i = new Intent("evsara.com.worknow.ExternalCalendarDayChange");
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(i);
                    reloadShiftList();
                } else {
                    Timber.d("Not listening...");
                }
            }
        };
        mWeekCalendarPager.setOnPageChangeListener(mWeekCalendarPageChangeListener);
        // The month adapter is centered on the same selected date as the week adapter.
        MonthCalendarPagerAdapter monthCalendarPagerAdapter = new MonthCalendarPagerAdapter(getChildFragmentManager(), mDateSelected);
        monthCalendarPagerAdapter.setCalendarInterface(new CalendarInterface() {
            @Override
            public void onDaySelected(@NonNull Date date) {
                // The date is set before showHideMonth so that the collapse computes its row
                // offset and week page from the newly tapped day.
                setDateSelected(date);
                showHideMonth();
                reloadShiftList();
                Analytics.trackCalendarItemSelected(getContext(), false, date);
            }

            @Override
            public Date selectedDate() {
                return mDateSelected;
            }
        });
        mMonthCalendarPager.setAdapter(monthCalendarPagerAdapter);
        // Unlike the week listener, this one broadcasts and reloads only when the position
        // actually changed, moving the date one month per callback.
        mMonthCalendarPageChangeListener = new CalendarPageChangeListener(mMonthCalendarPager) {
            @Override
            public void onPageSelected(int position) {
                if (shouldListen() && getLastPosition() != position) {
                    if (position > getLastPosition()) {
                        setDateSelected(SGDateUtils.addMonth(mDateSelected, 1));
                        Analytics.trackCalendar(getActivity(), Analytics.AnalyticEvent.CALENDAR_NEXT_MONTH);
                    } else {
                        setDateSelected(SGDateUtils.addMonth(mDateSelected, -1));
                        Analytics.trackCalendar(getActivity(), Analytics.AnalyticEvent.CALENDAR_PREVIOUS_MONTH);
                    }
                    setLastPosition(position);
                    Intent i = new Intent("evsara.com.worknow.ExternalCalendarDayChange");
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(i);
                    reloadShiftList();
                }
            }
        };
        mMonthCalendarPager.setOnPageChangeListener(mMonthCalendarPageChangeListener);

        // A single tap or a fling on either header toggles month view; scrolls are consumed
        // without effect.
        GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                showHideMonth();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, final float distanceX, final float distanceY) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                showHideMonth();
                return true;
            }
        });

        // The month header returns true to keep receiving the rest of each gesture. The week
        // header returns false so the GridView's own touch handling still runs after the detector
        // sees the event.
        mMonthHeader.setOnTouchListener((v, event) -> {
            gestureDetector.onTouchEvent(event);
            return true;
        });
        weekHeader.setOnTouchListener((v, event) -> {
            gestureDetector.onTouchEvent(event);
            return false;
        });
        mFindShiftsListTopPadding = getActivity().getResources().getDimensionPixelSize(R.dimen.find_shifts_list_top_padding);
        // A date from an early goToDate call replaces today. The week pager jumps there with its
        // listener muted, and the list fragment, which was given today above, is given the new
        // date.
        if (mPendingDate != null) {
            Date temp = mPendingDate;
            mPendingDate = null;
            setDateSelected(temp);
            updateWeekCalendar(false);
            listFragment.setDateSelected(mDateSelected);
        }

        // parentChildInteractionListener is set in onAttach and nulled in onDetach, so this relies
        // on the fragment being attached when the button is tapped.
        backButton.setOnClickListener(v ->
                parentChildInteractionListener.findShiftsBackButtonPressed()
        );

        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Places the list below the week pager, for example at 56 px for a 48 px pager and 8 px
        // padding. This relies on the pager's layout height being an explicit size rather than
        // match_parent or wrap_content.
        mShiftsListContainer.setTranslationY(mWeekCalendarPager.getLayoutParams().height + mFindShiftsListTopPadding);
        mShiftsListContainer.requestLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each receiver toggles only when the current mode differs from the one requested, so
        // repeated requests change nothing.
        mShowMonthHandler = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!mIsShowingMonth) {
                    showHideMonth();
                }
            }
        };
        mShowWeekHandler = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (mIsShowingMonth) {
                    showHideMonth();
                }
            }
        };

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        localBroadcastManager.registerReceiver(mShowMonthHandler, new IntentFilter("evsara.com.worknow.ShowMonthCalendarRequested"));
        localBroadcastManager.registerReceiver(mShowWeekHandler, new IntentFilter("evsara.com.worknow.ShowWeekCalendarRequested"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Snaps back to week view without animation, so the fragment always resumes showing the
        // week pager.
        closeMonth();
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        localBroadcastManager.unregisterReceiver(mShowMonthHandler);
        localBroadcastManager.unregisterReceiver(mShowWeekHandler);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxUtils.cleanupSubscriptions(this);
    }

    /**
     * Only stores the date and updates the header text; callers move the pagers and reload the
     * list themselves.
     */
    private void setDateSelected(@NonNull Date date) {
        mDateSelected = date;
        mMonthHeader.setText(SGDateUtils.monthOnlyFormat(date));
    }

    /**
     * Listening is switched off around setCurrentItem so this jump is not taken for a swipe.
     * Switching it back on also resets the listener's last position to the new page, so the next
     * swipe's direction is measured from there.
     */
    private void updateWeekCalendar(boolean smoothScroll) {
        WeekCalendarPagerAdapter pagerAdapter = (WeekCalendarPagerAdapter) mWeekCalendarPager.getAdapter();
        int page = pagerAdapter.getWeekForDate(new DateTime(mDateSelected));
        setWeekShouldListen(false);
        mWeekCalendarPager.setCurrentItem(page, smoothScroll);
        setWeekShouldListen(true);
        Intent i = new Intent("evsara.com.worknow.ExternalCalendarDayChange");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(i);
    }

    /**
     * Same pattern as updateWeekCalendar, using the month adapter's position for the selected
     * date.
     */
    private void updateMonthCalendar(boolean smoothScroll) {
        MonthCalendarPagerAdapter pagerAdapter = (MonthCalendarPagerAdapter) mMonthCalendarPager.getAdapter();
        int page = pagerAdapter.getPositionForDate(mDateSelected);
        setMonthShouldListen(false);
        mMonthCalendarPager.setCurrentItem(page, smoothScroll);
        setMonthShouldListen(true);
        Intent i = new Intent("evsara.com.worknow.ExternalCalendarDayChange");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(i);
    }

    /**
     * Does nothing while the list fragment is not yet in the child fragment manager; a commit is
     * carried out later rather than at once, so right after the add in onCreateView this can still
     * be the case.
     */
    private void reloadShiftList() {
        FindShiftsListFragment fragment = getFindShiftsListFragment();
        if (fragment == null) {
            return;
        }
        fragment.setDateSelected(mDateSelected);
        fragment.refresh();
    }

    private void setWeekShouldListen(boolean shouldListen) {
        mWeekCalendarPageChangeListener.setShouldListen(shouldListen);
    }

    private void setMonthShouldListen(boolean shouldListen) {
        mMonthCalendarPageChangeListener.setShouldListen(shouldListen);
    }

    private FindShiftsListFragment getFindShiftsListFragment() {
        return (FindShiftsListFragment) getChildFragmentManager().findFragmentByTag(FT_FIND_SHIFTS_LIST);
    }

    /**
     * rowCount is the zero-based row of the selected date's week within its month, and newHeight
     * is that row's offset in the month grid. With 40 px cells and a date in the third week,
     * rowCount is 2 and newHeight is 80. Calendar.getInstance uses the default locale, so the week
     * number follows that locale's first day of the week.
     */
    private void showHideMonth() {
        int cellHeight = getResources().getDimensionPixelSize(R.dimen.grid_calendar_cell_height);
        final Calendar cal = Calendar.getInstance();
        cal.setTime(mDateSelected);
        int rowCount = cal.get(Calendar.WEEK_OF_MONTH) - 1;
        final int newHeight = cellHeight * rowCount;
        if (mIsShowingMonth) {
            // Collapsing: the week pager first jumps to the selected week, then starts at the
            // selected row's offset and slides up to 0 and fades in. At the same time the month
            // pager slides up by that offset and fades out.
            updateWeekCalendar(false);
            mWeekCalendarPager.setTranslationY(newHeight);
            LayerManagingAnimationListener monthCalendarAnimator = new LayerManagingAnimationListener(mMonthCalendarPager)
                    .setStartVisibility()
                    .setEndVisibility(View.INVISIBLE);
            LayerManagingAnimationListener weekCalendarAnimator = new LayerManagingAnimationListener(mWeekCalendarPager)
                    .setStartVisibility()
                    .setEndVisibility(View.VISIBLE);
            final int listTopMargin = mWeekCalendarPager.getLayoutParams().height + mFindShiftsListTopPadding;
            // For the duration of the move, the list container is given its final offset through
            // hijackTranslationY, and -1 when it ends; the cast requires the container to be a
            // HeightAdjustingFrameLayout.
            LayerManagingAnimationListener adj = new LayerManagingAnimationListener(mShiftsListContainer).setSimpleAnimationListener(
                    new LayerManagingAnimationListener.SimpleAnimationListener() {
                        @Override
                        public void onAnimationStarted() {
                            HeightAdjustingFrameLayout frameLayout = (HeightAdjustingFrameLayout) mShiftsListContainer;
                            frameLayout.hijackTranslationY(listTopMargin);
                            mShiftsListContainer.requestLayout();
                        }

                        @Override
                        public void onAnimationEnded(View animatedView) {
                            HeightAdjustingFrameLayout frameLayout = (HeightAdjustingFrameLayout) mShiftsListContainer;
                            frameLayout.hijackTranslationY(-1);
                        }
                    });
            // All the animations share one 400 ms duration so the pagers, list and buttons finish
            // together.
            mMonthCalendarPager.animate().setDuration(400).setListener(monthCalendarAnimator).translationY(-newHeight).alpha(0);
            mWeekCalendarPager.animate().setDuration(400).setListener(weekCalendarAnimator).translationY(0).alpha(1);
            mShiftsListContainer.animate().setDuration(400).setListener(adj).translationY(listTopMargin);
            // The expand button is turned to 180 degrees and then rotates back to 0 while fading
            // in; the contract button rotates away to -180 and fades out.
            mExpandCalendarButton.setRotation(180f);
            mExpandCalendarButton.animate().setDuration(400).rotation(0).alpha(1);
            mContractCalendarButton.animate().setDuration(400).rotation(-180).alpha(0);
            Analytics.trackCalendar(getActivity(), Analytics.AnalyticEvent.CALENDAR_CONTRACT);
        } else {
            updateMonthCalendar(false);
            // Expanding: the month pager starts shifted up by the row offset, so the selected row
            // sits where the week pager is, then it slides down to 0. The week pager slides down
            // to that row and fades out.
            mMonthCalendarPager.setTranslationY(-newHeight);
            LayerManagingAnimationListener monthCalendarAnimator = new LayerManagingAnimationListener(mMonthCalendarPager)
                    .setStartVisibility()
                    .setEndVisibility(View.VISIBLE);
            LayerManagingAnimationListener weekCalendarAnimator = new LayerManagingAnimationListener(mWeekCalendarPager)
                    .setStartVisibility()
                    .setEndVisibility(View.INVISIBLE);
            final LayerManagingAnimationListener adj = new LayerManagingAnimationListener(mShiftsListContainer).setSimpleAnimationListener(
                    new LayerManagingAnimationListener.SimpleAnimationListener() {
                        @Override
                        public void onAnimationStarted() {
                        }

                        @Override
                        public void onAnimationEnded(View animatedView) {
                            // Lays the list container out again once it has reached its new offset
                            // below the month pager.
                            animatedView.requestLayout();
                        }
                    });
            mMonthCalendarPager.animate().setDuration(400).setListener(monthCalendarAnimator).translationY(0).alpha(1);
            mWeekCalendarPager.animate().setDuration(400).setListener(weekCalendarAnimator).translationY(newHeight).alpha(0);
            // In month mode the list sits at the month pager's layout height, with no extra
            // padding.
            final int listTopMargin = mMonthCalendarPager.getLayoutParams().height;
            mShiftsListContainer.animate().setDuration(400).setListener(adj).translationY(listTopMargin);
            mContractCalendarButton.setRotation(-180f);
            mExpandCalendarButton.animate().setDuration(400).rotation(180).alpha(0);
            mContractCalendarButton.animate().setDuration(400).rotation(0).alpha(1);
            Analytics.trackCalendar(getActivity(), Analytics.AnalyticEvent.CALENDAR_EXPAND);
        }
        // The mode flips only after either branch has started its animations, so both branches
        // read the state from before the toggle.
        mIsShowingMonth = !mIsShowingMonth;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getParentFragment is null for a fragment hosted directly by an activity, which also
        // fails this check and throws.
        if(! (getParentFragment() instanceof ParentChildInteractionListener))
            throw new RuntimeException("The parent fragment must implement ParentChildInteractionListener.");

        parentChildInteractionListener = (ParentChildInteractionListener) getParentFragment();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        parentChildInteractionListener = null;
    }

    /**
     * Sets the same end state as collapsing in showHideMonth, but at once and with no analytics
     * event. updateWeekCalendar is not called, so the week pager stays on whatever page it last
     * had.
     */
    private void closeMonth() {
        if (!mIsShowingMonth) {
            return;
        }
        mIsShowingMonth = false;
        mWeekCalendarPager.setVisibility(View.VISIBLE);
        mWeekCalendarPager.setAlpha(1);
        mWeekCalendarPager.setTranslationY(0);
        mMonthCalendarPager.setVisibility(View.INVISIBLE);
        mMonthCalendarPager.setAlpha(0);
        mExpandCalendarButton.setRotation(0);
        mExpandCalendarButton.setAlpha(1);
        mContractCalendarButton.setRotation(-180);
        mContractCalendarButton.setAlpha(0);
        final int weekHeight = mWeekCalendarPager.getLayoutParams().height;
        mShiftsListContainer.setTranslationY(weekHeight + mFindShiftsListTopPadding);
    }

    /**
     * Callable at any time: before onCreateView it only stores the date; afterwards it scrolls
     * whichever pager is showing smoothly and reloads the list.
     */
    public void goToDate(Date date) {
        // Before the view exists, the date is only kept in mPendingDate. onCreateView reads it
        // back and applies it.
        if (getView() == null) {
            mPendingDate = date;
            return;
        }
        setDateSelected(date);
        if (mIsShowingMonth) {
            updateMonthCalendar(true);
        } else {
            updateWeekCalendar(true);
        }
        reloadShiftList();
        // The same CALENDAR_SHOW_TODAY event is tracked for any date passed in, not only today.
        Analytics.trackCalendar(getActivity(), Analytics.AnalyticEvent.CALENDAR_SHOW_TODAY);
    }

    private void goToToday() {
        goToDate(new Date());
    }

    /**
     * At the start it runs the callback, makes the view visible and switches it to a hardware
     * layer after saving the old layer type. At the end it runs the callback, applies the end
     * visibility and restores the saved layer type. A new instance is made for each animation
     * because the saved layer type belongs to one run.
     */
    public static class LayerManagingAnimationListener extends AnimatorListenerAdapter {
        private int mStartVisibility = View.VISIBLE;
        private int mEndVisibility = View.VISIBLE;
        private final View mTargetView;
        /**
         * Captured in onAnimationStart and restored in onAnimationEnd, so start must come before
         * end on the same instance.
         */
        private int mLayerType;
        private SimpleAnimationListener mSimpleAnimationListener;

        LayerManagingAnimationListener(View targetView) {
            mTargetView = targetView;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            if (mSimpleAnimationListener != null) {
                // The callback runs before the visibility change, so in onAnimationStarted the
                // view may still be invisible.
                mSimpleAnimationListener.onAnimationStarted();
            }
            if (mTargetView.getVisibility() != mStartVisibility) {
                mTargetView.setVisibility(mStartVisibility);
            }
            mLayerType = mTargetView.getLayerType();
            mTargetView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            if (mSimpleAnimationListener != null) {
                mSimpleAnimationListener.onAnimationEnded(mTargetView);
            }
            if (mTargetView.getVisibility() != mEndVisibility) {
                mTargetView.setVisibility(mEndVisibility);
            }
            mTargetView.setLayerType(mLayerType, null);
        }

        /**
         * Takes no argument and always sets VISIBLE, which is also the default.
         */
        LayerManagingAnimationListener setStartVisibility() {
            mStartVisibility = View.VISIBLE;
            return this;
        }

        LayerManagingAnimationListener setEndVisibility(int visibility) {
            mEndVisibility = visibility;
            return this;
        }

        LayerManagingAnimationListener setSimpleAnimationListener(SimpleAnimationListener listener) {
            mSimpleAnimationListener = listener;
            return this;
        }

        public interface SimpleAnimationListener {
            void onAnimationStarted();
            void onAnimationEnded(View animatedView);
        }
    }

    /**
     * mLastPosition starts as the pager's current item when the listener is constructed, so the
     * pager must already be on its initial page by then. Subclasses compare each selected position
     * with it and store the new position.
     */
    private static abstract class CalendarPageChangeListener implements ViewPager.OnPageChangeListener {
        private int mLastPosition;
        private boolean mShouldListen = true;
        private final ViewPager mViewPager;

        CalendarPageChangeListener(ViewPager viewPager) {
            mViewPager = viewPager;
            mLastPosition = viewPager.getCurrentItem();
        }

        @Override
        @CallSuper
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            //empty
        }

        @Override
        @CallSuper
        public void onPageScrollStateChanged(int state) {
            //empty
        }

        int getLastPosition() {
            return mLastPosition;
        }

        void setLastPosition(int position) {
            mLastPosition = position;
        }

        boolean shouldListen() {
            return mShouldListen;
        }

        void setShouldListen(boolean shouldListen) {
            mShouldListen = shouldListen;
            // Re-reading the current item at each toggle makes the page reached by a muted jump
            // the baseline for the next swipe.
            mLastPosition = mViewPager.getCurrentItem();
        }
    }
}
