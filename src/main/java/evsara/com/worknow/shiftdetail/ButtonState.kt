/*
 * Pairs each shift-detail action button state with a label resource, a brand color and a fill
 * style, so one enum value describes how the button is drawn.
 */
package evsara.com.worknow.shiftdetail

import androidx.annotation.StringRes

import com.evsara.sgcore.view.util.BrandColor
import com.evsara.sgcore.view.util.FillStyle

import evsara.com.worknow.R

enum class ButtonState(@StringRes val textId: Int, val color: BrandColor, val fillStyle: FillStyle) {

  /**
   * claim_shifts and drop_shifts are plurals resources, so for these states textId must be
   * resolved with a quantity lookup rather than as a plain string.
   */
  CLAIM_SHIFT(R.plurals.claim_shifts, BrandColor.CERULEAN, FillStyle.FILLED),
  CLAIM_SHIFT_DISABLED(R.plurals.claim_shifts, BrandColor.GRAY, FillStyle.FILLED),
  ADD_TO_WAITLIST(R.string.notify_me, BrandColor.BLUE, FillStyle.STROKE),
  DROP_SHIFT(R.plurals.drop_shifts, BrandColor.RED, FillStyle.FILLED),
  GEO_REQUIRED(R.string.allow_geo_tracking, BrandColor.BLUE, FillStyle.STROKE),
  CONTACT_SUPPORT(R.string.settings_contact_support, BrandColor.BLUE, FillStyle.FILLED),
  CLAIM_SHIFT_CONFIRMED(R.string.shift_claimed2, BrandColor.GREEN, FillStyle.TEXT_ONLY),
  DROP_SHIFT_CONFIRMED(R.string.shift_dropped, BrandColor.RED, FillStyle.TEXT_ONLY),
  GONE(R.string.empty, BrandColor.GREEN, FillStyle.TEXT_ONLY)
}
