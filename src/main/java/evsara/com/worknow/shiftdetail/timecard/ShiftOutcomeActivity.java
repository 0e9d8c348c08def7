/*
 * Hosts the timecard flow that collects shift outcomes one shift at a time in a single fragment
 * container. onCreate takes the shift ids from the launch intent; when restored from saved state,
 * it asks for every shift the logged-in worker is missing outcomes for. The loaded shifts are
 * sorted, the first is taken as mShiftRequiringOutcome, and DidYouWorkFrag is slid in. Fragments
 * reach the current shift, back-navigation state, action bar and outcome posting through the
 * ShiftOutcomeListener methods implemented here. A busy counter covers the load, and Rx
 * subscriptions tied to this activity are cleaned up in onDestroy.
 */
package evsara.com.worknow.shiftdetail.timecard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.google.common.collect.Lists;
import com.evsara.sgcore.rx.RxUtils;
import com.evsara.sgcore.util.log.SGLog;
import com.evsara.sgcore.view.BusyLayout;
import com.evsara.sgcore.view.util.Views;
import com.evsara.sgcorex.model.Shift;
import com.evsara.sgcorex.model.ShiftAssignmentOutcome;
import com.evsara.sgcorex.model.ShiftAssignmentOutcomeEnum;
import com.evsara.sgcorex.model.identity.Worker;
import com.evsara.sgcorex.model.rating.ReputationStatementContainer;
import com.evsara.sgcorex.model.rating.ReputationStatementFactory;
import com.evsara.sgcorex.util.SGDateUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import evsara.com.worknow.R;
import evsara.com.worknow.activity.WorkNowActivity;
import evsara.com.worknow.api.RimskyShiftsMissingOutcomesClient;
import evsara.com.worknow.api.ShiftClient;
import evsara.com.worknow.api.WNIdentityManager;
import evsara.com.worknow.util.Analytics;
import evsara.com.worknow.util.SGViewUtils;
import evsara.com.worknow.util.ShiftUtils;

import timber.log.Timber;

public class ShiftOutcomeActivity extends WorkNowActivity implements ShiftOutcomeListener {

    /**
     * Intent extra keys. Their values are read only in onCreate on a fresh launch.
     */
    private static final String EXT_LIST_OF_SHIFTS_MISSING_OUTCOMES = "list of all shift ids missing outcomes";
    private static final String EXT_STARTED_FOR_A_SINGLE_SHIFT = "started for collection of a single outcome";

    /**
     * Request code passed to startActivityForResult by startForSingleOutcomeCollection.
     */
    public static final int SINGLE_OUTCOME = 999;
    /**
     * Result set when the user leaves through the close button or the close menu action.
     */
    public static final int RESULT_CODE_VIEW_CLOSED = 28933;

    private boolean mIsBackNavAllowed;
    private BusyLayout mBusyLayout;
    private ActionBar mActionBar;
    private ImageView closeButton;

    private Shift mShiftRequiringOutcome;
    /**
     * Queue of shifts still to prompt. Its head is removed as each shift becomes current, so it
     * shrinks by one per prompt. It stays null until the fetch delivers shifts.
     */
    private List<Shift> mShiftsMissingOutcomes;
    /**
     * Size of the queue at load time, before any removal. For example, three fetched shifts give 3
     * here even after two of them have been prompted.
     */
    private int mTotalShiftsMissingOutcomes;
    private boolean mUserTapInitiatedSingleOutcomeCollection;

    /**
     * Wraps the single id in a list so onCreate follows the same path as a multi-shift launch, and
     * sets the single-shift flag.
     */
    public static void startForSingleOutcomeCollection(final Activity caller, final int shiftId) {
        final Intent intent = new Intent(caller, ShiftOutcomeActivity.class);
        final ArrayList<Integer> list = Lists.newArrayList(shiftId);
        intent.putIntegerArrayListExtra(EXT_LIST_OF_SHIFTS_MISSING_OUTCOMES, list);
        intent.putExtra(EXT_STARTED_FOR_A_SINGLE_SHIFT, true);
        caller.overridePendingTransition(0, 0);
        caller.startActivityForResult(intent, ShiftOutcomeActivity.SINGLE_OUTCOME);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null to super means the framework does not restore fragment state, so the flow
        // is always rebuilt from a fresh fetch.
        super.onCreate(null);
        setContentView(R.layout.activity_timecard);

        mBusyLayout = Views.find(this, R.id.activity_timecard_busy_layout);
        closeButton = Views.find(this, R.id.timecard_close_button_iv);

        mBusyLayout.countDownToZero();
        closeButton.setOnClickListener(view -> ShiftOutcomeActivity.this.closeView());
        // Back navigation starts disabled. It is enabled only when a fragment is added with
        // addToBackStack set to true.
        setIsBackNavAllowed(false);
        mActionBar = getSupportActionBar();
        if (mActionBar == null) {
            Timber.e("Could not get action bar");
            showNonActionBarCloseButton(true);
        } else {
            mActionBar.setHomeButtonEnabled(true);
            showNonActionBarCloseButton(false);
        }

        ArrayList<Integer> shiftsIdsMissingOutcomes = null;

        // shiftsIdsMissingOutcomes stays null on this path, which makes
        // fetchListOfShiftsRequiringOutcomes use the per-worker query, and single-shift mode is
        // cleared.
        if (savedInstanceState != null) {
            // restored after process death: fall back to fetching all shifts missing outcomes
            mUserTapInitiatedSingleOutcomeCollection = false;
        } else {
            shiftsIdsMissingOutcomes = getIntent().getIntegerArrayListExtra(EXT_LIST_OF_SHIFTS_MISSING_OUTCOMES);
            // A fresh launch without the id list is a caller error and fails immediately.
            if (shiftsIdsMissingOutcomes == null) {
                throw new IllegalArgumentException("EXT_LIST_OF_SHIFTS_MISSING_OUTCOMES not provided");
            }
            mUserTapInitiatedSingleOutcomeCollection = getIntent().getBooleanExtra(EXT_STARTED_FOR_A_SINGLE_SHIFT, false);
        }
        fetchListOfShiftsRequiringOutcomes(shiftsIdsMissingOutcomes);
    }

    // top right X
    private void closeView() {
        setResult(RESULT_CODE_VIEW_CLOSED);
        finish();
    }

    // when there no actionBar we show closeView button
    private void showNonActionBarCloseButton(boolean show) {
        closeButton.setVisibility((show ? View.VISIBLE : View.GONE));
    }

    @Override
    protected void onDestroy() {
        RxUtils.cleanupSubscriptions(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // While back navigation is disallowed, back presses are swallowed entirely.
        if (mIsBackNavAllowed) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as back only when back is allowed. Otherwise the event falls through
        // to the close check and then to super.
        if ((item.getItemId() == android.R.id.home) && mIsBackNavAllowed) {
            super.onBackPressed();
            return true;
        }
        if (item.getItemId() == R.id.menu_action_close) {
            closeView();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_close, menu);
        return true;
    }

    /**
     * ShiftOutcomeListener implementation
     */

    @Override
    public Shift getShiftRequiringOutcome() {
        return mShiftRequiringOutcome;
    }

    @Override
    public void promptNextOutcomeOrFinish() {
        // Ends the activity whether or not mShiftsMissingOutcomes still holds shifts.
        finish();
    }


    @Override
    public void showSubmittedViewOrFinish() {

        finish();
    }


    @Override
    public void transitionToFragment(Fragment frag, boolean addToBackStack, SGViewUtils.SlideDirection slideDirection) {
        // Back-navigation state follows whether this transition is added to the back stack.
        setIsBackNavAllowed(addToBackStack);
        SGViewUtils.slideInFragment(this, frag, R.id.activity_timecard_fragment_container, addToBackStack, slideDirection);
    }

    @Override
    public void setActionBarTitle(String title) {
        if (mActionBar != null) {
            mActionBar.setTitle(title);
        }
    }

    @Override
    public boolean startedForSingleOutcomeCollection() {
        return mUserTapInitiatedSingleOutcomeCollection;
    }

    @Override
    public Observable<ShiftAssignmentOutcome> postShiftOutcome(final ShiftAssignmentOutcomeEnum outcome) {
        final Worker user = WNIdentityManager.getInstance(this).getUser();
        final ShiftAssignmentOutcome shiftAssignmentOutcome = new ShiftAssignmentOutcome(user, mShiftRequiringOutcome, outcome);
        final Observable<ShiftAssignmentOutcome> obs = ShiftClient.getInstance(this).postOutcome(shiftAssignmentOutcome);
        // Only this post method binds the observable through RxUtils.bind.
        // postShiftOutcomeWithNotes returns the client's observable directly.
        return RxUtils.bind(obs);
    }

    @Override
    public Observable<ShiftAssignmentOutcome> postShiftOutcomeWithNotes(final ShiftAssignmentOutcomeEnum outcome, final String note) {
        final Worker user = WNIdentityManager.getInstance(this).getUser();
        final ShiftAssignmentOutcome shiftAssignmentOutcome = new ShiftAssignmentOutcome(user, mShiftRequiringOutcome, outcome, note);
        return ShiftClient.getInstance(this).postOutcome(shiftAssignmentOutcome);
    }

    @Override
    public boolean isThereAnotherOutcomeToCollect() {
        // Requires the fetch to have completed. For example, with two fetched shifts this is true
        // while the first is shown and false once the second is current.
        return !mShiftsMissingOutcomes.isEmpty();
    }

    @Override
    public void setIsBackNavAllowed(boolean allow) {
        mIsBackNavAllowed = allow;
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(mIsBackNavAllowed);
        } else {
            // A missing action bar is reported through SGLog.logOrThrow. onCreate reaches this
            // call before its own action bar check.
            SGLog.logOrThrow("could not get action bar");
        }
    }


    @Override
    public int getTotalShiftsMissingOutcomes() {
        return mTotalShiftsMissingOutcomes;
    }


    @Override
    public void postShiftRating(int rating, String comment) {
        // Errors while building the statement are caught and logged here, and network errors
        // arrive in the subscribe error callback, so neither reaches the caller.
        try {
            ReputationStatementContainer statementContainer = ReputationStatementFactory.makeWorkerFeedbackForShift(
                    ShiftUtils.Companion.getWorkedShiftRatings(mShiftRequiringOutcome.getGroup().getEvent().getId(), rating, comment));
            ShiftClient.getInstance(this).submitShiftFeedback(statementContainer)
                    .subscribe(
                            shiftRating -> Timber.v("got rating %s ", shiftRating),
                            throwable -> Timber.e(throwable, "Error posting shift rating")
                    );
        } catch (Exception e) {
            Timber.e(e, "Error submitting event rating");
        }
    }

    @Override
    public void trackSubmittedNonWorkedOutcome(ShiftAssignmentOutcomeEnum outcomeEnum) {
        Analytics.trackShiftOutcomeNonWorked(
                this,
                mShiftRequiringOutcome,
                mTotalShiftsMissingOutcomes,
                outcomeEnum.toString()
        );
    }

    /**
     * END - ShiftOutcomeListener implementation
     */

    private void promptForNextMissingOutcome() {
        // Removing the head both makes that shift current and shrinks the queue that
        // isThereAnotherOutcomeToCollect checks. The fragment is not added to the back stack, so
        // back navigation stays disabled.
        mShiftRequiringOutcome = mShiftsMissingOutcomes.remove(0);
        transitionToFragment(DidYouWorkFrag.newInstance(), false, SGViewUtils.SlideDirection.RIGHT_TO_LEFT);
    }

    /**
     * Loads the shifts that still need an outcome, either for the given ids or for the current user.
     * Requires networking.
     */
    private void fetchListOfShiftsRequiringOutcomes(@Nullable final ArrayList<Integer> shiftsIdsMissingOutcomes) {
        // Matched by countDown in the completion callback; the error path finishes the activity
        // instead.
        mBusyLayout.countUp();
        final Observable<List<Shift>> obs;
        if (shiftsIdsMissingOutcomes == null) {

            final Worker user = WNIdentityManager.getWorkNowIdentityManager(this).getUser();
            obs = RimskyShiftsMissingOutcomesClient.getInstance(this).getShiftsMissingOutcomesThenShifts(user.getId());
        } else {
            obs = ShiftClient.getInstance(this).getShiftsForOutcomeCollection(shiftsIdsMissingOutcomes);
        }
        RxUtils.sub(this, obs, shifts -> {
            // The list is sorted by group start time before the head is taken, so prompts follow
            // that sort rather than the fetch order.
            mShiftsMissingOutcomes = SGDateUtils.sortShiftsByGroupStartTime(shifts, 1);
            mTotalShiftsMissingOutcomes = mShiftsMissingOutcomes.size();
            promptForNextMissingOutcome();
        }, err -> {
            Timber.e(err, "Failed to fetch list of shifts to collect outcomes for");
            ShiftOutcomeActivity.this.finish();
        }, () -> {
            ShiftOutcomeActivity.this.mBusyLayout.countDown();
            // If no list arrived before completion, there is nothing to prompt and the activity
            // closes.
            if (mShiftsMissingOutcomes == null) {
                Timber.d("All shifts missing outcomes failed validation.  bye.");
                ShiftOutcomeActivity.this.finish();
            }
        });
    }

    @Override
    public boolean thisActivityRequiresLogin() {
        return true;
    }
}
