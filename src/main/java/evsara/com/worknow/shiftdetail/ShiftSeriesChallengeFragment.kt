/*
 * Builds a confirmation screen for claiming or dropping a whole shift series. newInstance stores
 * the action and group in the arguments bundle, and onViewCreated reads them back. It picks a
 * shift count, formats it, and hands it to a ChallengeEntryView whose validity callback shows or
 * hides the continue button. Pressing the button either defers a short-notice claim to the host or
 * starts a ShiftClaimer or ShiftDropper with this fragment as its callbacks. That work is wrapped
 * in a BusyLayout counter, which clearBusy counts back down.
 */
package evsara.com.worknow.shiftdetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.PluralsRes
import androidx.annotation.StringRes

import com.evsara.sgcore.app.SGFragment
import com.evsara.sgcore.util.kotlin.makeBetter
import com.evsara.sgcore.view.BusyLayout
import com.evsara.sgcore.view.SGButton
import com.evsara.sgcore.view.util.BrandColor
import com.evsara.sgcore.view.util.FillStyle
import com.evsara.sgcore.view.util.applyButtonStyle
import com.evsara.sgcore.view.util.Views
import com.evsara.sgcorex.model.rimsky.GroupDetails

import evsara.com.worknow.R
import evsara.com.worknow.interfaces.ShiftDetailListener
import evsara.com.worknow.shiftdetail.ChallengeEntryView.ChallengeEntryListener
import evsara.com.worknow.shiftdetail.ShiftSeriesChallengeFragment.ShiftAction.CLAIM
import evsara.com.worknow.shiftdetail.ShiftSeriesChallengeFragment.ShiftAction.DROP

/**
 * These argument keys are shared by newInstance and onViewCreated, and both values are stored as
 * Serializable.
 */
val EXT_ACTION = "action"
val EXT_GROUP_DETAIL = "group_detail"

/**
 * Presents a challenge to confirm a series claim/drop.
 */
class ShiftSeriesChallengeFragment : SGFragment(), ShiftClaimer.Callbacks, ShiftDropper.Callbacks {

	private lateinit var mGroupDetail: GroupDetails
	private lateinit var mShiftAction: ShiftAction
	private lateinit var mHost: ShiftDetailListener

	companion object {
		/**
		 * Create a new fragment instance
		 *
		 * @param groupDetail the group to claim/drop
		 * @param shiftAction whether this is a claim(CLAIM) or drop(DROP) challenge
		 */
		fun newInstance(shiftAction: ShiftAction, groupDetail: GroupDetails): ShiftSeriesChallengeFragment {
			val args = Bundle()
			args.putSerializable(EXT_ACTION, shiftAction)
			args.putSerializable(EXT_GROUP_DETAIL, groupDetail)
			val fragment = ShiftSeriesChallengeFragment()
			fragment.arguments = args
			return fragment
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.makeBetter().inflate(R.layout.frag_shift_series_challenge, container)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		val args = arguments
		// The arguments must come from newInstance. Without them the lateinit fields stay
		// uninitialized, and reading mShiftAction below throws.
		if (args != null) {
			mShiftAction = args.getSerializable(EXT_ACTION) as ShiftAction
			mGroupDetail = args.getSerializable(EXT_GROUP_DETAIL) as GroupDetails
		}
		mHost = getHostAs(ShiftDetailListener::class.java)

		// A claim counts the shifts still available, while a drop counts the shifts already
		// claimed.
		val indicatedRepeats = if (mShiftAction == CLAIM) mGroupDetail.repeatingDetails.availableShiftCount else mGroupDetail.repeatingDetails.claimedShiftCount
		// Pads to at least two digits, so 7 becomes "07" and 12 stays "12". The same string is
		// passed as the challenge result and inserted into the description.
		val challengeResult = String.format("%02d", indicatedRepeats)
		val title: String

		if (mShiftAction == CLAIM) {
			title = getString(R.string.shifts)
			activity?.setTitle(R.string.shift_detail_title_claim_series)
		} else {
			title = getString(R.string.shift_series_remaining_shifts)
			activity?.setTitle(R.string.shift_detail_title_drop_series)
		}
		// From here on, the continue button's visibility follows the validity the entry view
		// reports, so it is not shown as visible until a valid entry.
		requireView().findViewById<ChallengeEntryView>(R.id.shift_series_challenge).setUpChallenge(
			challengeResult,
			getString(mShiftAction.challengeDescription, challengeResult),
			getString(R.string.shift_series_this_series_has),
			title,
			activity!!,
			object : ChallengeEntryListener {
				override fun onChallengeEntryChanged(isNowValid: Boolean) {
					Views.setVisibleOrInvisible(requireView().findViewById<SGButton>(R.id.challenge_continue_btn), isNowValid)
				}
			})

		with(requireView().findViewById<SGButton>(R.id.challenge_continue_btn)) {
			// The plural form is chosen by the raw count, which is also the format argument, so 3
			// selects the "other"-style text with 3 inserted.
			text = this@ShiftSeriesChallengeFragment.resources.getQuantityString(mShiftAction.buttonText, indicatedRepeats, indicatedRepeats)
			applyButtonStyle(mShiftAction.buttonStyle, FillStyle.FILLED)
		}

		requireView().findViewById<SGButton>(R.id.challenge_continue_btn).setOnClickListener(object : View.OnClickListener {
			override fun onClick(view: View) {
				when (mShiftAction) {
					CLAIM -> {
						val repeatingDetails = mGroupDetail.repeatingDetails
						val lastMinute = repeatingDetails.isLastMinute
						// A last-minute series goes through the host's short-notice flow instead,
						// and no busy count is taken on that path.
						if (lastMinute) {
							mHost.onShortNoticeClaim()
						} else {
							// This countUp is matched by the countDown in clearBusy, which is one
							// of the callback overrides.
							requireView().findViewById<BusyLayout>(R.id.busy_button).countUp()
							ShiftClaimer(this@ShiftSeriesChallengeFragment).claimShift()
						}
					}
					DROP  -> {
						requireView().findViewById<BusyLayout>(R.id.busy_button).countUp()
						ShiftDropper(this@ShiftSeriesChallengeFragment).performDropShift()
					}
				}
			}
		})
	}

	/**
	 * getGroupDetails and getActivityCallbacks supply ShiftClaimer and ShiftDropper with the group
	 * to act on and the host to report to.
	 */
	override fun getGroupDetails(): GroupDetails {
		return mGroupDetail
	}

	override fun getActivityCallbacks(): ShiftDetailListener {
		return mHost
	}

	override fun clearBusy() {
		requireView().findViewById<BusyLayout>(R.id.busy_button).countDown()
	}

	override fun onShiftClaimed() {
		mHost.showClaimConfirmed()
	}

	/**
	 * A finished drop triggers nothing in this fragment, whereas a finished claim asks the host to
	 * show its confirmation.
	 */
	override fun onShiftDropped() {
	}

	/**
	 * Each action carries the description string, the plural button label and the button color
	 * that onViewCreated applies.
	 */
	enum class ShiftAction(@StringRes val challengeDescription: Int,
						   @PluralsRes val buttonText: Int,
						   val buttonStyle: BrandColor) {
		CLAIM(R.string.shift_series_claim_challenge_description, R.plurals.claim_shifts, BrandColor.CERULEAN),
		DROP(R.string.shift_series_drop_challenge_description, R.plurals.drop_shifts, BrandColor.RED)
	}
}
