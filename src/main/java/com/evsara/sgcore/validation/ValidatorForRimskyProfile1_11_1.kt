package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.ShiftTotals

/**
 * Late drops may be null, but _11_2 accepts only a non-null Int.
 */
internal object ValidatorForRimskyProfile1_11_1 : Function1<ShiftTotals, Int?> {
  override fun invoke(totals: ShiftTotals): Int? = totals.lateDrops
}
