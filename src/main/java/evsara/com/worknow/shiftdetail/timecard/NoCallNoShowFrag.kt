/*
 * Lets the user report a no-call-no-show with a written explanation. When the view is created, the
 * note field is made multi-line, focused and given the soft keyboard. The send action checks the
 * note's length, marks the busy layout with countUp, and posts an NCNS outcome with the note
 * through the timecard host. Each emitted result is tracked, hides the keyboard and records the
 * shift as submitted in AppPrefs. On completion the busy count drops and this screen is replaced
 * by OutcomeSubmittedFrag; on error the busy count drops and nothing moves on.
 */
package evsara.com.worknow.shiftdetail.timecard

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import com.evsara.sgcore.rx.bind
import com.evsara.sgcore.rx.each
import com.evsara.sgcore.rx.thread
import com.evsara.sgcore.util.Toaster
import com.evsara.sgcore.util.kotlin.makeBetter
import com.evsara.sgcore.view.BusyLayout
import com.evsara.sgcore.view.CountedEditText
import com.evsara.sgcorex.model.ShiftAssignmentOutcomeEnum

import timber.log.Timber

import evsara.com.worknow.R
import evsara.com.worknow.util.AppPrefs
import evsara.com.worknow.util.SGViewUtils

// Minimum number of characters the explanation must have before it can be submitted
internal const val REQUIRED_REASON_LENGTH = 4

class NoCallNoShowFrag : AbsTimecardFragment() {

	companion object {
		@JvmStatic
		fun newInstance() = NoCallNoShowFrag()
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.makeBetter().inflate(R.layout.frag_no_call_no_show, container)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Without this call onCreateOptionsMenu is not invoked, so the send-feedback action would
		// never appear.
		setHasOptionsMenu(true)
		val noteField = view.findViewById<CountedEditText>(R.id.what_happened_text).editText
		// Turning off single-line mode lets the explanation span several lines.
		noteField.isSingleLine = false
		noteField.requestFocus()

		activity?.let {
			val imm = it.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
			imm.showSoftInput(noteField, InputMethodManager.SHOW_IMPLICIT)
		}
	}

	override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
		inflater.inflate(R.menu.frag_feedback, menu)
		super.onCreateOptionsMenu(menu, inflater)
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		// The super result is returned even when the send action was handled here.
		if (item.itemId == R.id.action_send_feedback) { postOutcomeWithNotes() }
		return super.onOptionsItemSelected(item)
	}

	private fun postOutcomeWithNotes() {
		val notes = requireView().findViewById<CountedEditText>(R.id.what_happened_text).text
		// For example, "late" has length 4, so it passes the check. "no" has length 2, so the user
		// gets a toast and nothing is posted or marked busy.
		if (notes.length < REQUIRED_REASON_LENGTH) {
			Toaster.s(this, getString(R.string.timecard_unworked_feedback_please_msg))
			return
		}
		// Marks the button layout busy; the matching countDown runs in doOnComplete or on error below.
		requireView().findViewById<BusyLayout>(R.id.timecard_ncns_busy_button_layout).countUp()
		val outcome = mTimecardHost.postShiftOutcomeWithNotes(ShiftAssignmentOutcomeEnum.NCNS, notes)
		val threadedObservable = outcome.thread()
			.doOnComplete {
				// This balances the countUp above before the host switches to the confirmation
				// screen.
				requireView().findViewById<BusyLayout>(R.id.timecard_ncns_busy_button_layout).countDown()
				mTimecardHost.transitionToFragment(OutcomeSubmittedFrag.newInstance(this@NoCallNoShowFrag),
					false, SGViewUtils.SlideDirection.RIGHT_TO_LEFT)
			}

		threadedObservable.each { submittedOutcome ->
				mTimecardHost.trackSubmittedNonWorkedOutcome(ShiftAssignmentOutcomeEnum.NCNS)

				activity?.let {
					val imm = it.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
					imm.hideSoftInputFromWindow(requireView().findViewById<CountedEditText>(R.id.what_happened_text).editText.windowToken, 0)

					val prefs = AppPrefs(it)
					// The shift id comes from the emitted result, so the mark applies to that
					// shift.
					prefs.setOutcomeSubmittedAlready(submittedOutcome.shift.id)
				}
			}
			.error {
				Timber.e("failed to post non-worked outcome")
				// Only this countDown clears the busy state on failure, because the doOnComplete
				// block does not run.
				requireView().findViewById<BusyLayout>(R.id.timecard_ncns_busy_button_layout).countDown()
			}
			.bind(this@NoCallNoShowFrag)
	}
}
