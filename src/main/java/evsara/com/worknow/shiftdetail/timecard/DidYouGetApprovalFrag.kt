/*
 * Timecard step with a yes and a no button. No moves the host on to a NoCallNoShowFrag. Yes posts
 * the SHIFT_CANCELED outcome through the host, records and tracks it, and then lets the host
 * prompt the next outcome or finish. All navigation and the post go through the lateinit
 * mTimecardHost, so both buttons rely on onAttach having run first.
 */
package evsara.com.worknow.shiftdetail.timecard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evsara.sgcore.rx.bind
import com.evsara.sgcore.rx.each
import com.evsara.sgcore.rx.thread
import com.evsara.sgcore.util.kotlin.makeBetter
import com.evsara.sgcore.view.BusyLayout
import com.evsara.sgcore.view.SGButton
import com.evsara.sgcorex.model.ShiftAssignmentOutcomeEnum
import evsara.com.worknow.R
import evsara.com.worknow.util.AppPrefs
import evsara.com.worknow.util.SGViewUtils
import timber.log.Timber

class DidYouGetApprovalFrag : AbsTimecardFragment() {



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.makeBetter().inflate(R.layout.frag_did_you_get_approval, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<SGButton>(R.id.timecard_approval_no_btn).setOnClickListener {
            // The replacement fragment slides in from right to left.
            mTimecardHost.transitionToFragment(NoCallNoShowFrag.newInstance(), true, SGViewUtils.SlideDirection.RIGHT_TO_LEFT);
        }

        requireView().findViewById<SGButton>(R.id.timecard_approval_yes_btn).setOnClickListener {
            // The busy indicator is counted down again in doOnComplete or in the error handler below.
            requireView().findViewById<BusyLayout>(R.id.timecard_canceled_busy_layout).countUp()
            mTimecardHost.postShiftOutcome(ShiftAssignmentOutcomeEnum.SHIFT_CANCELED)
                .thread()
                .doOnComplete {
                    requireView().findViewById<BusyLayout>(R.id.timecard_canceled_busy_layout).countDown()
                    // In RxJava, onComplete comes after every emitted item, so this runs only
                    // after each outcome has been stored and tracked.
                    mTimecardHost.promptNextOutcomeOrFinish()
                }
                .each { shiftAssignmentOutcome ->
                    AppPrefs(activity).setOutcomeSubmittedAlready(shiftAssignmentOutcome.shift.id)
                    // Each emitted outcome is first marked as submitted in AppPrefs under its
                    // shift id, and then tracked.
                    mTimecardHost.trackSubmittedNonWorkedOutcome(ShiftAssignmentOutcomeEnum.SHIFT_CANCELED)
                }
                .error {
                    Timber.e("Sending outcome failed")
                    // On failure only the busy count is undone and the host is not advanced, so
                    // the screen stays and yes can be tapped again.
                    requireView().findViewById<BusyLayout>(R.id.timecard_canceled_busy_layout).countDown()
                }
                .bind(this)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): DidYouGetApprovalFrag {
            return DidYouGetApprovalFrag()
        }
    }
}
