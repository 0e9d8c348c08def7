/*
 * Shows a colored text strip for a shift's state. configure maps the ShiftState to a brand color
 * and a string resource, then either hides the view or shows it with that background and text.
 */
package evsara.com.worknow.shiftdetail

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.evsara.sgcore.view.SGTextView
import com.evsara.sgcore.view.util.BrandColor
import com.evsara.sgcore.view.util.BrandColor.BLUE
import com.evsara.sgcore.view.util.BrandColor.GREEN
import com.evsara.sgcore.view.util.BrandColor.RED
import com.evsara.sgcorex.model.rimsky.GroupDetails

import evsara.com.worknow.R

class ShiftDetailsBanner @JvmOverloads constructor (
		context: Context,
		attrs: AttributeSet? = null
) : SGTextView(context, attrs), GroupWidget {

	override fun configure(group: GroupDetails, state: ShiftState, host: GroupWidgetHost) {
		// Any state not listed, such as the claimable ones, falls to else and yields null, which
		// hides the banner.
		val info: BannerInfo? = when (state) {
			ShiftState.UPCOMING_ON_WAITLIST_CONFIRMED,
			ShiftState.UPCOMING_ON_WAITLIST             -> BannerInfo(BLUE, R.string.banner_on_waitlist)

			ShiftState.UPCOMING_WORKING,
			ShiftState.UPCOMING_CLAIMED                 -> BannerInfo(GREEN, R.string.banner_working)

			// A past shift still awaiting an outcome shows the same green working banner as an
			// upcoming working or claimed shift.
			ShiftState.PAST_SHIFT_NEEDS_OUTCOME         -> BannerInfo(GREEN, R.string.banner_working)

			ShiftState.PAST_SHIFT_WORKED                -> BannerInfo(GREEN, R.string.banner_worked)
			ShiftState.PAST_SHIFT_WORKED_BACKUP         -> BannerInfo(GREEN, R.string.banner_backup)

			ShiftState.UPCOMING_DROPPED,
			ShiftState.LATE_DROPPED                     -> BannerInfo(RED, R.string.banner_dropped)

			ShiftState.PAST_SHIFT_NCNS                  -> BannerInfo(RED, R.string.banner_ncns)
			ShiftState.PAST_SHIFT_SENT_HOME             -> BannerInfo(RED, R.string.banner_sent_home)
			ShiftState.PAST_SHIFT_DID_NOT_WORK          -> BannerInfo(RED, R.string.banner_did_not_work)
			ShiftState.PAST_SHIFT_CANCELED              -> BannerInfo(RED, R.string.banner_canceled)

			else                                        -> null
		}

		if (info == null) {
			// GONE rather than INVISIBLE, so the banner takes no layout space when there is
			// nothing to show.
			visibility = View.GONE
		} else {
			visibility = View.VISIBLE
			setBackgroundResource(info.color.colorId)
			setText(info.textId)
		}
	}

	/**
	 * Pairs a brand color, whose colorId is used as the background resource, with the string
	 * resource id for the text.
	 */
	private class BannerInfo(val color: BrandColor, val textId: Int)
}
