package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.ShiftTotals

/**
 * Total drops, paired with _11_4 in the second ensure of _11.
 */
internal object ValidatorForRimskyProfile1_11_3 : Function1<ShiftTotals, Int?> {
  override fun invoke(totals: ShiftTotals): Int? = totals.totalDrops
}
