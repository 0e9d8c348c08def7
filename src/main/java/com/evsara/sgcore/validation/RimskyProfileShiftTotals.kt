/*
 * Returns the profile's shift totals, declared non-null, so the result needs no null handling.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.ShiftTotals
import com.evsara.sgcorex.model.rimsky.RimskyProfile

internal object RimskyProfileShiftTotals : Function1<RimskyProfile, ShiftTotals> {
  override fun invoke(profile: RimskyProfile): ShiftTotals = profile.shiftTotals
}
