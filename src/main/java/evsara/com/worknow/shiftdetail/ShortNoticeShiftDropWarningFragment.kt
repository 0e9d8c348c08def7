/*
 * Shows a warning before a worker drops a shift at short notice, in one of two modes chosen by
 * whether the relevant start time has already passed. onCreate reads the group from the arguments,
 * binds the host activity as a ShiftDetailListener and picks the DropMethod. onViewCreated then
 * shows one of two mutually exclusive sets of views and wires the buttons for that mode. In-app
 * mode fetches the worker profile asynchronously to fill the late-drops box and hands off to
 * ShortNoticeShiftDropChallengeFragment, while call-only mode points the worker at a support phone
 * number.
 */
package evsara.com.worknow.shiftdetail

import android.os.Bundle
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import com.evsara.sgcore.app.SGFragment
import com.evsara.sgcore.rx.bind
import com.evsara.sgcore.rx.each
import com.evsara.sgcore.rx.thread
import com.evsara.sgcore.util.AboutInfoHelper
import com.evsara.sgcore.util.LinkifyUtil
import com.evsara.sgcore.util.SGDialogUtils
import com.evsara.sgcore.util.SGSpanUtils
import com.evsara.sgcore.util.SGStringUtils
import com.evsara.sgcore.util.SysUtils
import com.evsara.sgcore.util.log.SGLog
import com.evsara.sgcore.view.SGButton
import com.evsara.sgcore.view.SGTextView
import com.evsara.sgcore.view.util.Views
import com.evsara.sgcorex.model.extensions.canDropSeries
import com.evsara.sgcorex.model.extensions.toGroupStub
import com.evsara.sgcorex.model.rimsky.GroupDetails
import com.evsara.sgcorex.util.SGDateUtils

import java.util.Date
import java.util.Locale

import evsara.com.worknow.R
import evsara.com.worknow.api.RimskyProfileClient
import evsara.com.worknow.api.WNIdentityManager
import evsara.com.worknow.api.WorkNowApiProvider
import evsara.com.worknow.interfaces.ShiftDetailListener
import evsara.com.worknow.util.Analytics
import evsara.com.worknow.util.FUtils
import evsara.com.worknow.util.SGViewUtils

class ShortNoticeShiftDropWarningFragment : SGFragment() {

    /**
     * Set only in onCreate from the arguments, so every later method relies on onCreate having
     * found EXT_GROUP_DETAIL.
     */
    private lateinit var mGroupDetails: GroupDetails
    private lateinit var mHost: ShiftDetailListener
    private lateinit var mDropMethod: DropMethod
    /**
     * The time the past/future check and the hours label are based on: the group's own start, or
     * the series' first start when a series can be dropped.
     */
    private lateinit var mGroupStartTime: Date

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            if (it.containsKey(EXT_GROUP_DETAIL)) {
                mGroupDetails = it.getSerializable(EXT_GROUP_DETAIL) as GroupDetails
            } else {
                SGLog.logOrThrow("group is null and shouldn't be")
            }
        }

        // A null activity fails the is check as well, so it also throws instead of leaving mHost
        // uninitialized.
        activity.let {
            if (it is ShiftDetailListener) {
                mHost = it
            } else {
                throw RuntimeException("$it must implement ShiftDetailListener")
            }
        }

        mGroupStartTime = mGroupDetails.startTime

        // For a droppable series the first start time of the repeating details replaces the
        // group's start, so the mode and hour count reflect the series' first occurrence.
        if (mGroupDetails.canDropSeries()) {
            mGroupStartTime = mGroupDetails.getRepeatingDetails().getFirstStartTime()
        }

        // Once that start time is in the past, dropping in the app is not offered and only the
        // call path remains.
        mDropMethod = if (SGDateUtils.isTimeInPast(mGroupStartTime)) {
            DropMethod.DROP_VIA_CALL_ONLY
        } else {
            DropMethod.DROP_VIA_APP_ALLOWED
        }
    }

    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        activity?.setTitle(R.string.late_drop)
        return inflater.inflate(R.layout.frag_short_notice_shift_drop_warning, container, false)
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val canDropSeries = mGroupDetails.canDropSeries()
        // Picks the singular or plural shift word, which is reused in both button labels below.
        val label = SGStringUtils.getTernary(activity!!, canDropSeries, R.string.shifts, R.string.shift)

        view.findViewById<SGButton>(R.id.fragdropshiftwarning_dontdrop_btn).let {
            it.text = getString(R.string.shortnotice_drop_dont_drop_button, label)
            it.setOnClickListener { mHost.showLateDropThreaten() }
        }

        view.findViewById<ImageView>(R.id.late_drops_info).setOnClickListener { showWhatIsThisDialog() }

        // The next five views are shown only in in-app mode and the last two only in call-only
        // mode, so exactly one set is visible for either value.
        Views.setVisibleOrGone(view.findViewById<LinearLayout>(R.id.shift_starts_in_x_hours_frame_layout),
                mDropMethod == DropMethod.DROP_VIA_APP_ALLOWED)

        Views.setVisibleOrGone(view.findViewById<RelativeLayout>(R.id.late_drops_box),
                mDropMethod == DropMethod.DROP_VIA_APP_ALLOWED)

        Views.setVisibleOrGone(view.findViewById<ImageView>(R.id.fragshortnoticethreaten_alert_image),
                mDropMethod == DropMethod.DROP_VIA_APP_ALLOWED)

        Views.setVisibleOrGone(view.findViewById<SGTextView>(R.id.fragdropshiftwarning_work_or_drop),
                mDropMethod == DropMethod.DROP_VIA_APP_ALLOWED)

        Views.setVisibleOrGone(view.findViewById<SGTextView>(R.id.fragdropshiftwarning_warning),
                mDropMethod == DropMethod.DROP_VIA_APP_ALLOWED)

        Views.setVisibleOrGone(view.findViewById<ImageView>(R.id.fragdropshiftwarning_image),
                mDropMethod == DropMethod.DROP_VIA_CALL_ONLY)

        Views.setVisibleOrGone(view.findViewById<SGTextView>(R.id.fragdropshiftwarning_call_text),
                mDropMethod == DropMethod.DROP_VIA_CALL_ONLY)

        when (mDropMethod) {
            ShortNoticeShiftDropWarningFragment.DropMethod.DROP_VIA_APP_ALLOWED -> {
                // Started before the rest of the setup; its results arrive later and fill views
                // that this branch has just made visible.
                loadLateDropsBox()

                view.findViewById<SGTextView>(R.id.fragdropshiftwarning_work_or_drop).let {
                    it.text = if (canDropSeries) {
                        getString(R.string.shortnotice_work_or_drop_series)
                    } else {
                        getString(R.string.shortnotice_notice_work_or_drop)
                    }
                }

                view.findViewById<SGButton>(R.id.fragdropshiftwarning_take_action_btn).let {
                    it.text = getString(R.string.shortnotice_drop_drop_button, label)

                    it.setOnClickListener {
                        mHost.transitionToFragment(ShortNoticeShiftDropChallengeFragment.newInstance(mGroupDetails), true, SGViewUtils.SlideDirection.LEFT_TO_RIGHT)
                    }
                }
                // update header which gets text
                view.findViewById<SGTextView>(R.id.starts_in_header_text).let {
                    it.text = if (canDropSeries) {
                        getString(R.string.shortnotice_starts_in_drop_header_rep)
                    } else {
                        getString(R.string.shortnotice_drop_challenge_starts_in)
                    }
                }

                // The result is parsed as an Int and passed twice to getQuantityString, once to
                // choose the plural form and once as the format argument, so a value of 1 selects
                // the singular entry and 5 the plural one.
                val hoursDigits = SGDateUtils.shiftStartsInLessThan(mGroupStartTime, false)
                val hoursValue = hoursDigits.toInt()
                val hoursText = resources.getQuantityString(R.plurals.Hours, hoursValue, hoursValue)

                requireView().findViewById<SGTextView>(R.id.x_hours_label)
                        .text = hoursText
            }
            ShortNoticeShiftDropWarningFragment.DropMethod.DROP_VIA_CALL_ONLY -> {
                // The same number is shown in the text and handed to the dialer, so the two always
                // agree.
                val supportNumber = AboutInfoHelper(activity)
                        .getAboutInfoValue("about_info_worker_phone", R.string.worker_support_contact_us_phone)

                // This branch keys on isRepeating rather than canDropSeries, so a repeating group
                // that cannot drop its series still gets the repeating wording here.
                val format = if (mGroupDetails.isRepeating) {
                    R.string.shortnotice_drop_via_call_rep
                } else {
                    R.string.shortnotice_drop_via_call
                }

                view.findViewById<SGTextView>(R.id.fragdropshiftwarning_call_text).let {
                    it.text = getString(format, supportNumber)
                }

                // Linkify runs after the text is set, so the inserted number becomes a tappable
                // phone link.
                LinkifyUtil.linkifyTexts(Linkify.PHONE_NUMBERS, view
                        .findViewById<SGTextView>(R.id.fragdropshiftwarning_call_text))

                view.findViewById<SGButton>(R.id.fragdropshiftwarning_take_action_btn).let {
                    it.setText(R.string.shortnotice_drop_call_button)
                    // In call-only mode the action button opens the dialer instead of moving on to
                    // the challenge screen.
                    it.setOnClickListener { SysUtils.launchDialer(activity, supportNumber) }
                }
            }
        }

        // If they cancel out of the screen we need to track this action
        mHost.setAnalyticsEventToTrackOnBackPressed(Analytics.AnalyticEvent.SHIFT_DROP_EXIT)
    }

    /**
     * Builds a profile client from the fragment's API provider and identity manager, then updates
     * the late-drops box when the profile arrives or the request fails.
     */
    private fun loadLateDropsBox() {
        val apiProvider: WorkNowApiProvider = FUtils.getApiProvider(this)
        val identityManager = WNIdentityManager.getWorkNowIdentityManager(activity)
        val profileClient = RimskyProfileClient(apiProvider.rimskyService, identityManager)
        profileClient.fetchProfile()
                .thread()
                .doFinally { requireView().findViewById<ProgressBar>(R.id.busy_bar).visibility = View.GONE }
                .each {
                    val rimskyProfile = it
                    requireView().findViewById<LinearLayout>(R.id.late_drops_count_container).visibility = View.VISIBLE
                    // The late-drop total is converted to an Int before display, so it shows as a
                    // whole number.
                    requireView().findViewById<SGTextView>(R.id.late_drops_count).text = rimskyProfile.shiftTotals.lateDrops.toInt().toString()
                    val lateDrop = getString(R.string.late_drop).toUpperCase(Locale.getDefault())
                    val lateDropsStatusInformation = getString(R.string.shortnotice_late_drops_status)
                    // The upper-cased late-drop title and the status text are passed together with
                    // the red colour resource to build the styled status line.
                    SGSpanUtils.applyColorSpan(activity, requireView().findViewById<SGTextView>(R.id.late_drop_status),
                            lateDrop, lateDropsStatusInformation, R.color.red)
                }
                .error {
                    SGLog.e(this, it)
                    // On failure the count container stays hidden and the status line falls back
                    // to a plain explanation of what a late drop is.
                    requireView().findViewById<SGTextView>(R.id.late_drop_status).setText(R.string.shortnotice_what_is_late_drop)
                }
                .bind(this)
    }

    private fun showWhatIsThisDialog() {
        // Opening and dismissing the policy dialog are tracked as a pair of events for the same
        // group stub.
        Analytics.trackShift(activity, mGroupDetails.toGroupStub(null), Analytics.AnalyticEvent.SHIFT_VIEWED_DROP_POLICY)
        SGDialogUtils.showAlertDialog(activity, R.string.shortnotice_drop_warning_what_body)
                .setOnDismissListener { Analytics.trackShift(activity, mGroupDetails.toGroupStub(null), Analytics.AnalyticEvent.SHIFT_CLOSED_DROP_POLICY) }
    }

    /**
     * Chosen once in onCreate and read in onViewCreated to select views, text and button
     * behaviour.
     */
    private enum class DropMethod {
        DROP_VIA_APP_ALLOWED,
        DROP_VIA_CALL_ONLY
    }

    companion object {

        /**
         * Shared key that newInstance writes and onCreate reads, so the two must stay in step.
         */
        private val EXT_GROUP_DETAIL = "group_detail"

        /**
         * Creating the fragment here guarantees the arguments carry the group that onCreate
         * requires.
         */
        fun newInstance(groupDetails: GroupDetails): ShortNoticeShiftDropWarningFragment {
            val bundle = Bundle()
            bundle.putSerializable(EXT_GROUP_DETAIL, groupDetails)

            val fragment = ShortNoticeShiftDropWarningFragment()
            fragment.arguments = bundle

            return fragment
        }
    }
}
