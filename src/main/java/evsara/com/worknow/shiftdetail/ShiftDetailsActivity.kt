/*
 * Shows the details of one shift group and hosts the fragments for claiming, dropping, waitlisting
 * and shift series. Launch extras flow through dispatchLoadData. A shift id is first resolved to
 * its group with one request, then loadData fetches the group details. A successful fetch sets
 * mGroupDetails and builds a new ShiftDetailFragment, and later listener callbacks rely on both
 * being set. mBackShouldFinish, updated by transitionToFragment, decides whether back closes the
 * screen. Geo-tracking permission goes through a one-time notice screen, then the system request,
 * and the outcome is passed to the detail fragment.
 */
package evsara.com.worknow.shiftdetail

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.evsara.sgcore.rx.bind
import com.evsara.sgcore.rx.each
import com.evsara.sgcore.rx.thread
import com.evsara.sgcore.view.BusyAndErrorLayout
import com.evsara.sgcore.view.SGButton
import com.evsara.sgcorex.api.QsMap
import com.evsara.sgcorex.api.StandardFields
import com.evsara.sgcorex.model.extensions.toGroupStub
import com.evsara.sgcorex.model.identity.Worker
import com.evsara.sgcorex.model.rimsky.GroupDetails

import evsara.com.worknow.R
import evsara.com.worknow.activity.ExtraDataParser
import evsara.com.worknow.activity.WorkNowActivity
import evsara.com.worknow.api.ShiftsAndGroupsClient
import evsara.com.worknow.api.WNIdentityManager
import evsara.com.worknow.interfaces.ShiftDetailListener
import evsara.com.worknow.shiftdetail.ShiftSeriesChallengeFragment.ShiftAction
import evsara.com.worknow.shiftdetail.timecard.ShiftOutcomeActivity
import evsara.com.worknow.util.Analytics
import evsara.com.worknow.util.AppPrefs
import evsara.com.worknow.util.SGViewUtils
import evsara.com.worknow.util.SGViewUtils.SlideDirection.LEFT_TO_RIGHT
import evsara.com.worknow.util.SGViewUtils.SlideDirection.RIGHT_TO_LEFT
import evsara.com.worknow.util.SettingsUtils

import timber.log.Timber

/**
 * Fragments call back into this activity through ShiftDetailListener, and the system delivers
 * permission results through OnRequestPermissionsResultCallback.
 */
class ShiftDetailsActivity : WorkNowActivity(), ShiftDetailListener, ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Left unset when there is no signed-in user; onBackPressed reads its id.
     */
    private lateinit var mWorker: Worker
    /**
     * Replaced on every successful group fetch; reading it before the first fetch completes
     * throws, because it is lateinit.
     */
    private lateinit var mDetailFragment: ShiftDetailFragment
    /**
     * Stays -1 until dispatchLoadData takes an id from the extras or a shift lookup supplies one.
     */
    private var mGroupId = -1
    /**
     * Keeps the last successful fetch, so a failed reload does not clear it.
     */
    private var mGroupDetails: GroupDetails? = null
    /**
     * True when the last committed transition skipped the back stack, meaning back should close
     * the activity rather than pop.
     */
    private var mBackShouldFinish: Boolean = false
    private var mLaunchedFromTimecardLink = false
    /**
     * Tracked on the next back press, then cleared so it is tracked only once.
     */
    private var mEventToTrackOnBackPressed: Analytics.AnalyticEvent? = null

    /**
     * Computed on every read, so it reflects grants made in system settings after the screen
     * opened.
     */
    private val hasGeoPermissions: Boolean
        get() = ContextCompat.checkSelfPermission(this, PERMISSIONS_GEO_TRACKING) == PackageManager.PERMISSION_GRANTED

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before dispatchLoadData, because loading calls findViewById on
        // busy_layout.
        setContentView(R.layout.act_shift_details2)
        val worker = WNIdentityManager.getInstance(this).user
        if (worker != null) {
            mWorker = worker
        } else {
            // Execution continues after this call, so data loading still starts.
            suddenLogout()
        }

        mLaunchedFromTimecardLink = intent.getBooleanExtra(EXTRA_LAUNCHED_FROM_TIMECARD_LINK, false)
        dispatchLoadData(ExtraDataParser(this))
    }

    /**
     * An intent with no usable extras is ignored and the current details stay on screen.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val data = ExtraDataParser(intent)
        if (data.isEmpty) {
            return
        }
        mLaunchedFromTimecardLink = intent!!.getBooleanExtra(EXTRA_LAUNCHED_FROM_TIMECARD_LINK, false)
        // Replacing the stored intent makes later getIntent calls see the new extras.
        setIntent(intent)
        dispatchLoadData(data)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            // The launched screen can return a code asking this screen to close too; any other
            // result reloads the group.
            requestCode == REQUEST_SHIFT_CHANGED_NOTIFICATION -> if (resultCode == ShiftOutcomeActivity.RESULT_CODE_VIEW_CLOSED) {
                // the launched screen asked for this one to close as well
                finish()
            } else {
                loadData()
                // Passes the change to whichever activity started this one for a result, such as
                // startFromPastShiftsList.
                setResult(RESULT_SHIFT_STATE_CHANGED)
            }
            // Re-enters the geo flow after the notice screen, so the preference check and
            // permission request run again.
            requestCode == GeoTrackedShiftNoticeActivity.GEO_TRACKED_NOTICE_REQUEST_CODE -> onGeoPermissionsNeeded()
            // Returning from settings reloads only if permission was actually granted; otherwise
            // nothing happens.
            requestCode == SettingsUtils.REQUEST_CODE_GEO_PERMISSIONS_SETTINGS && hasGeoPermissions -> loadData()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == REQUEST_PERMISSIONS_CODE_GEO_TRACKING) {
            // An empty result array, as from an interrupted request, counts as denied.
            val granted = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
            when {
                granted -> Timber.d("Shift details requested geo tracking permission and got it")
                else -> Timber.i("Shift details requested geo tracking permission and was DENIED")
            }

            // If the detail fragment is not showing, the result is dropped.
            if (mDetailFragment.isVisible) {
                mDetailFragment.onGeoPermissionsResult(granted)
            }
        }
    }

    private fun dispatchLoadData(data: ExtraDataParser) {
        val groupId = data.groupId
        val shiftId = data.shiftId

        // The shift id wins when both ids are present: for group 5 and shift 12, shift 12 is
        // fetched and its own group is loaded.
        if (shiftId > -1) {
            // only the shift is known, so its group is looked up first
            loadDataWithShiftId(shiftId)
        } else if (groupId > -1) {
            mGroupId = groupId
            loadData()
        } else {
            // error() throws IllegalStateException, so a launch without ids crashes in onCreate or
            // onNewIntent.
            error("ShiftDetailsActivity was launched with neither a shift nor group ID")
        }
    }

    private fun loadDataWithShiftId(shiftId: Int) {
        findViewById<BusyAndErrorLayout>(R.id.busy_layout).showProgressView()
        // Requests only the fields needed to map the shift to its group.
        val queryMap = QsMap.withFields(StandardFields.SHIFT_TO_GROUP_FIELDS).toOptionsMap()
        bullpenService.getShift(shiftId, queryMap)
                .thread()
                .each {
                    mGroupId = it.group.id
                    // Chains the second request; the progress view stays up until the group fetch
                    // ends.
                    loadData()
                }
                .error {
                    Timber.e(it, "Error fetching shift")
                    showErrorView()
                    // Runs after showErrorView, overriding its retry handler so retry repeats the
                    // shift lookup; mGroupId is still unknown here.
                    findViewById<SGButton>(R.id.retry_button).setOnClickListener { loadDataWithShiftId(shiftId) }
                }
                .bind(this)
    }

    /**
     * Shows progress, fetches details for mGroupId and rebuilds the detail fragment on success.
     */
    private fun loadData() {
        findViewById<BusyAndErrorLayout>(R.id.busy_layout).showProgressView()

        ShiftsAndGroupsClient.getInstance(this)
                .fetchGroupDetails(mGroupId)
                .thread()
                .doFinally {
                    // Because mGroupDetails survives failed reloads, this logs only when no fetch
                    // has ever succeeded.
                    if (mGroupDetails == null) {
                        Timber.e("group details validation failed", this)
                    }
                }
                .each {
                    findViewById<BusyAndErrorLayout>(R.id.busy_layout).showMainView()
                    onGroupDetailsChanged(it)
                }
                .error {
                    Timber.e(it, "error fetching group")
                    showErrorView()
                }
                .bind(this)
    }

    private fun onGroupDetailsChanged(details: GroupDetails) {
        mGroupDetails = details
        // Each load creates a fresh fragment from the new details rather than updating the old
        // one.
        mDetailFragment = ShiftDetailFragment.newInstance(details)
        showDetailFragment()
    }

    private fun showDetailFragment() {
        // Skips the transition when the current detail fragment is already showing.
        if (!mDetailFragment.isVisible) {
            transitionToFragment(mDetailFragment, false, LEFT_TO_RIGHT)
        }
    }

    private fun showErrorView() {
        findViewById<BusyAndErrorLayout>(R.id.busy_layout).showErrorView()
        // Retry reloads by group id; the shift lookup replaces this handler with its own.
        findViewById<SGButton>(R.id.retry_button).setOnClickListener { loadData() }
    }

    override fun onDoneButtonClicked() {
        loadData()
    }

    override fun showClaimConfirmed() {
        // Last-minute claims show a confirmation with the remaining shift count, which is null
        // when there are no repeating details; other claims update the visible detail fragment or
        // reload.
        if (mGroupDetails!!.isLastMinute) {
            val repeatingDetails = mGroupDetails!!.repeatingDetails
            transitionToFragment(
                    ShortNoticeShiftClaimConfirmationFragment.newInstance(repeatingDetails?.availableShiftCount),
                    false, RIGHT_TO_LEFT)
        } else {
            if (mDetailFragment.isVisible) {
                mDetailFragment.onShiftClaimed()
            } else {
                loadData()
            }
        }
    }

    /**
     * Reloads instead when another fragment is covering the detail fragment.
     */
    override fun showWaitlistConfirmed() {
        if (mDetailFragment.isVisible) {
            mDetailFragment.onShiftWaitlisted()
        } else {
            loadData()
        }
    }

    override fun showLateDropThreaten() {
        transitionToFragment(
                ShortNoticeShiftDropThreatenFragment.newInstance(mGroupDetails),
                false,
                RIGHT_TO_LEFT)

        // The stub is built without a worker id, unlike the back-press tracking, which passes
        // mWorker.id.
        Analytics.trackShift(this, mGroupDetails!!.toGroupStub(null), Analytics.AnalyticEvent.SHIFT_DROP_CANCELED)
    }

    override fun transitionToFragment(fragment: Fragment, addToBackStack: Boolean, direction: SGViewUtils.SlideDirection) {
        // Committing while paused, finishing or destroyed is skipped, since a commit after state
        // is saved throws IllegalStateException.
        if (isActivityResumed && !isFinishing && !isDestroyed) {
            val transaction = supportFragmentManager.beginTransaction()
            if (direction == LEFT_TO_RIGHT) {
                transaction.setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit)
            } else {
                transaction.setCustomAnimations(R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit)
            }

            if (addToBackStack) {
                transaction.addToBackStack(null)
            }
            transaction.replace(R.id.shift_detail_fragment_container, fragment)
            transaction.commit()

            // Updated only when a commit happens, so a skipped transition leaves the previous back
            // behaviour in place.
            mBackShouldFinish = !addToBackStack
        }
    }

    override fun setAnalyticsEventToTrackOnBackPressed(analyticEvent: Analytics.AnalyticEvent?) {
        mEventToTrackOnBackPressed = analyticEvent
    }

    /**
     * Replaces the container directly rather than through transitionToFragment, so
     * mBackShouldFinish keeps its previous value.
     */
    override fun onShortNoticeClaim() {
        if (isActivityResumed && !isFinishing && !isDestroyed) {
            val fragment = ShortNoticeShiftClaimFragment.newInstance(mGroupDetails)
            supportFragmentManager
                    .beginTransaction()
                    .setCustomAnimations(
                            R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit,
                            R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit)
                    .replace(R.id.shift_detail_fragment_container, fragment)
                    .commit()
        }
    }

    override fun onShortNoticeDrop() {
        if (isActivityResumed && !isFinishing && !isDestroyed) {
            // Tagged so onBackPressed can find this warning and divert back to the threaten
            // screen.
            val fragment = ShortNoticeShiftDropWarningFragment.newInstance(mGroupDetails!!)
            supportFragmentManager
                    .beginTransaction()
                    .setCustomAnimations(
                            R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit,
                            R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit)
                    .replace(R.id.shift_detail_fragment_container, fragment, LATE_DROP_TAG)
                    .commit()
        }

    }

    override fun onShiftSeriesClaim() {
        val challenge = ShiftSeriesChallengeFragment.newInstance(ShiftAction.CLAIM, mGroupDetails!!)
        SGViewUtils.slideInFragment(this, challenge, R.id.shift_detail_fragment_container, false, SGViewUtils.SlideDirection.RIGHT_TO_LEFT)
    }

    override fun onShiftSeriesDrop() {
        val challenge = ShiftSeriesChallengeFragment.newInstance(ShiftAction.DROP, mGroupDetails!!)
        SGViewUtils.slideInFragment(this, challenge, R.id.shift_detail_fragment_container, false, SGViewUtils.SlideDirection.RIGHT_TO_LEFT)
    }

    /**
     * On first use the notice is shown and this method returns; the notice's result calls back
     * here through onActivityResult.
     */
    override fun onGeoPermissionsNeeded() {
        // let's make sure the worker knows what geo-tracked shifts are about
        val prefs = AppPrefs(this)
        if (!prefs.seenGeoTrackingView) {
            GeoTrackedShiftNoticeActivity.startForResult(this)
            return
        }

        if (hasGeoPermissions) {
            // don't request permissions again; simply swap the UI to show that we have permissions
            mDetailFragment.onGeoPermissionsResult(true)
        } else {
            requestGeoPermission()
        }
    }

    private fun requestGeoPermission() {
        ActivityCompat.requestPermissions(this, arrayOf(PERMISSIONS_GEO_TRACKING), REQUEST_PERMISSIONS_CODE_GEO_TRACKING)
    }

    /**
     * Back first tracks any pending event once. A visible late-drop warning then leads to the
     * threaten screen instead of leaving. Otherwise the activity finishes when the last transition
     * skipped the back stack, or does the default pop.
     */
    override fun onBackPressed() {
        if (mEventToTrackOnBackPressed != null) {
            // With no group details loaded, the stub passed is null.
            Analytics.trackShift(this, mGroupDetails?.toGroupStub(mWorker.id), mEventToTrackOnBackPressed!!)
            mEventToTrackOnBackPressed = null
        }

        val lateDropFragment = supportFragmentManager.findFragmentByTag(LATE_DROP_TAG)
        if (lateDropFragment != null && lateDropFragment.isVisible) {
            showLateDropThreaten()
        } else if (mBackShouldFinish) {
            finish()
        } else {
            super.onBackPressed()
        }
    }

    override fun thisActivityRequiresLogin(): Boolean {
        return true
    }

    companion object {
        val RESULT_SHIFT_STATE_CHANGED = 1 // a shift state changed while in the details page
        val REQUEST_SHIFT_CHANGED_NOTIFICATION = 999 // any request that actually changes a shift's state
        private const val EXTRA_LAUNCHED_FROM_TIMECARD_LINK = "goStraightToDetails"
        /**
         * Matched in onRequestPermissionsResult; other request codes are ignored there.
         */
        private const val REQUEST_PERMISSIONS_CODE_GEO_TRACKING = 181
        private const val PERMISSIONS_GEO_TRACKING = Manifest.permission.ACCESS_FINE_LOCATION
        private const val LATE_DROP_TAG = "Late drop fragment"

        /**
         * Builds an intent without starting it, for callers that add flags or launch it
         * themselves.
         */
        @JvmStatic
        fun intentWithGroup(context: Context, groupId: Int): Intent {
            return Intent(context, ShiftDetailsActivity::class.java)
                    .putExtra("intentGroupIdKey", groupId)
        }

        @JvmStatic
        fun intentWithShift(context: Context, shiftId: Int): Intent {
            return Intent(context, ShiftDetailsActivity::class.java)
                    .putExtra("intentShiftIdKey", shiftId)
        }

        @JvmStatic
        fun start(caller: Activity, groupId: Int) {
            val intent = Intent(caller, ShiftDetailsActivity::class.java)
                    .putExtra("intentGroupIdKey", groupId)
            caller.startActivity(intent)
        }

        /**
         * this method is specifically for when the user taps a shift link from a timecard card.
         */
        @JvmStatic
        fun startFromTimecardLinkTap(caller: Activity, groupId: Int) {
            val intent = Intent(caller, ShiftDetailsActivity::class.java)
                    .putExtra("intentGroupIdKey", groupId)
                    .putExtra(EXTRA_LAUNCHED_FROM_TIMECARD_LINK, true)
            caller.startActivity(intent)
        }

        @JvmStatic
        fun startFromPastShiftsList(caller: Activity, groupId: Int) {
            val intent = Intent(caller, ShiftDetailsActivity::class.java)
                    .putExtra("intentGroupIdKey", groupId)
            // Started for a result so the caller receives RESULT_SHIFT_STATE_CHANGED when a shift
            // changes here.
            caller.startActivityForResult(intent, REQUEST_SHIFT_CHANGED_NOTIFICATION)
        }
    }
}
