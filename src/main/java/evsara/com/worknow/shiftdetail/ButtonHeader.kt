/*
 * Maps each kind of shift-detail header to the resources it displays: an optional icon, a title
 * color, a title string and a content string. Every parameter defaults to 0, so an entry that
 * omits a parameter, such as NONE, carries no resource for it.
 */
package evsara.com.worknow.shiftdetail

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import evsara.com.worknow.R

/**
 * 0 is never a valid Android resource ID, which is what marks an unset slot in these entries.
 */
enum class ButtonHeader(
  @DrawableRes val buttonHeaderImageId: Int = 0,
  @ColorRes val titleColorId: Int = 0,
  @StringRes val titleResId: Int = 0,
  @StringRes val contentResId: Int = 0
) {
  NONE, // Default, Means we don't want to show a header
  CONTACT_US(
      titleColorId = R.color.brand_xpurple,
      titleResId = R.string.shift_detail_contact_us_title,
      contentResId = R.string.shift_detail_contact_us_content),
  GEO_REQUIRED(
      titleColorId = R.color.brand_xpurple,
      titleResId = R.string.shift_detail_geo_tracking_required_title,
      contentResId = R.string.shift_detail_geo_tracking_required_content),
  RESERVATION_ACTIVE(
      titleColorId = R.color.brand_xpurple,
      titleResId = R.string.shift_detail_reservation_title,
      contentResId = R.string.shift_detail_reservation_content),
  RESERVATION_LAPSED(
      titleColorId = R.color.brand_xpurple,
      titleResId = R.string.shift_detail_reservation_lapse_title,
      contentResId = R.string.shift_detail_reservation_lapse_content),
  /**
   * This is the only header whose title uses the warning red rather than purple or black.
   */
  LINKED_SHIFTS(
      titleColorId = R.color.brand_warning_red_70,
      titleResId = R.string.shift_series_multi_day_shift,
      contentResId = R.string.shift_detail_linked_shifts_footer_header),
  WAITLISTABLE(
      titleColorId = R.color.black,
      titleResId = R.string.shift_detail_waitlistable_title,
      contentResId = R.string.shift_detail_waitlistable_description),
  /**
   * This is the only entry that sets buttonHeaderImageId; every other entry leaves the icon at 0.
   */
  WAITLISTED(buttonHeaderImageId = R.drawable.ic_check_circle_with_blue_tint,
      titleColorId = R.color.black,
      titleResId = R.string.shift_detail_waitlisted_title,
      contentResId = R.string.shift_detail_waitlisted_description)
}
