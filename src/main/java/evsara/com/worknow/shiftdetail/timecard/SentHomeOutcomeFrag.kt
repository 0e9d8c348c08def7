/*
 * Lets a worker say why they were sent home from a shift and posts that choice through the
 * timecard host. Radio clicks set mSelectedOutcome and turn the free-text notes field on or off.
 * The send-feedback menu action then posts the outcome, with notes only for the disciplinary
 * value, while a busy indicator is shown. When the request completes, the host moves on to the
 * next outcome prompt or finishes.
 */
package evsara.com.worknow.shiftdetail.timecard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import com.evsara.sgcore.rx.each
import com.evsara.sgcore.rx.bind
import com.evsara.sgcore.rx.thread
import com.evsara.sgcore.util.Toaster
import com.evsara.sgcore.util.kotlin.makeBetter
import com.evsara.sgcorex.model.ShiftAssignmentOutcome
import com.evsara.sgcorex.model.ShiftAssignmentOutcomeEnum

import io.reactivex.Observable

import kotlinx.android.synthetic.main.frag_sent_home_outcome.view.*

import evsara.com.worknow.R
import evsara.com.worknow.util.AppPrefs

import timber.log.Timber

class SentHomeOutcomeFrag : AbsTimecardFragment() {
    /**
     * Stays null until a radio button is clicked, and postSelectedOutcome refuses to post while it
     * is null.
     */
    private var mSelectedOutcome: ShiftAssignmentOutcomeEnum? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)
            = inflater.makeBetter().inflate<View>(R.layout.frag_sent_home_outcome, container)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without this, onCreateOptionsMenu is not called and the send-feedback action never
        // appears.
        setHasOptionsMenu(true)
        view.radio_sent_home_late.setOnClickListener{ onRadioButtonClicked(it) }
        view.radio_sent_home_not_needed.setOnClickListener{ onRadioButtonClicked(it) }
        view.radio_sent_home_uniform.setOnClickListener{ onRadioButtonClicked(it) }
        view.radio_sent_home_equipment.setOnClickListener{ onRadioButtonClicked(it) }
        view.radio_sent_home_id.setOnClickListener{ onRadioButtonClicked(it) }
        view.radio_sent_home_disciplinary_action.setOnClickListener{ onRadioButtonClicked(it) }
        view.radio_sent_home_other.setOnClickListener{ onRadioButtonClicked(it) }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.frag_feedback, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem) =
        when (item.itemId) {
            // Returning true marks the item as handled so it is not passed on.
            R.id.action_send_feedback -> {
                postSelectedOutcome()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

    private fun onRadioButtonClicked(view: View) {
        // The not-needed choice depends on the shift: if the host's shift belongs to a backup
        // group it becomes NO_WORK_BACKUP, otherwise SENT_HOME_NOT_NEEDED.
        mSelectedOutcome = when (view.id) {
            R.id.radio_sent_home_late -> ShiftAssignmentOutcomeEnum.SENT_HOME_LATE
            R.id.radio_sent_home_not_needed -> {
                val shift = mTimecardHost.shiftRequiringOutcome
                if (shift.group.isBackup)
                    ShiftAssignmentOutcomeEnum.NO_WORK_BACKUP
                else
                    ShiftAssignmentOutcomeEnum.SENT_HOME_NOT_NEEDED
            }
            R.id.radio_sent_home_uniform -> ShiftAssignmentOutcomeEnum.SENT_HOME_UNIFORM
            R.id.radio_sent_home_equipment -> ShiftAssignmentOutcomeEnum.SENT_HOME_EQUIPMENT
            R.id.radio_sent_home_id -> ShiftAssignmentOutcomeEnum.SENT_HOME_ID
            R.id.radio_sent_home_disciplinary_action -> ShiftAssignmentOutcomeEnum.SENT_HOME_DISCIPLINARY
            // "Other" is recorded as disciplinary and takes free-text notes
            R.id.radio_sent_home_other -> ShiftAssignmentOutcomeEnum.SENT_HOME_DISCIPLINARY
            else -> throw IllegalStateException("Unexpected view received")
        }

        // A disciplinary value clears outcomes_radio_group and enables the notes. Any other value
        // disables the notes and clears other_radio_group.
        if(mSelectedOutcome == ShiftAssignmentOutcomeEnum.SENT_HOME_DISCIPLINARY) {
            this.view!!.outcomes_radio_group.clearCheck()
            this.view!!.other_notes.isEnabled = true
        } else {
            this.view!!.other_notes.isEnabled = false
            this.view!!.other_radio_group.clearCheck()
        }
    }

    private fun postSelectedOutcome() {
        // With nothing picked, a toast asks the worker what happened and no request is made.
        if (mSelectedOutcome == null) {
            Toaster.l(activity, getString(R.string.timecard_tell_us_what_happened))
            return
             }

        val observable: Observable<ShiftAssignmentOutcome>
        // Notes are read at submit time and sent only for the disciplinary value, so they may be
        // empty.
        if(mSelectedOutcome == ShiftAssignmentOutcomeEnum.SENT_HOME_DISCIPLINARY) {
            val disciplinaryDetails = view!!.other_notes.text.toString()
            observable = mTimecardHost.postShiftOutcomeWithNotes(mSelectedOutcome, disciplinaryDetails)
        } else {
            observable = mTimecardHost.postShiftOutcome(mSelectedOutcome)
        }

        // Busy state goes up before the request and comes down in doOnComplete, together with
        // moving on to the next outcome prompt, or in the error handler below.
        view!!.sent_home_busy_button_layout.countUp()
        val busyActionObservable = observable
            .thread()
            .doOnComplete {
                // The host is told to move on only after the request completes, not on error.
                mTimecardHost.promptNextOutcomeOrFinish()
                view!!.sent_home_busy_button_layout.countDown()
            }

        busyActionObservable
            .each {
                // For each posted outcome, its shift id is saved as already submitted before the
                // outcome is tracked.
                val prefs = AppPrefs(activity)
                prefs.setOutcomeSubmittedAlready(it.shift.id)

                mTimecardHost.trackSubmittedNonWorkedOutcome(mSelectedOutcome)
            }.error {
                Timber.e("Failed to post outcome")
                // Uses ?. so a view that is already gone is skipped instead of throwing.
                view?.sent_home_busy_button_layout?.countDown()
                Toaster.l(activity, "Failed to post outcome")
            }.bind(this)
    }

    companion object {
        /**
         * Lets Java callers use SentHomeOutcomeFrag.newInstance() without going through Companion.
         */
        @JvmStatic
        fun newInstance() : SentHomeOutcomeFrag = SentHomeOutcomeFrag()
    }
}
