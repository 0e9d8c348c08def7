package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.ShiftTotals

/**
 * Late drops may be null, but LateDropsNotNegative accepts only a non-null Int.
 */
internal object ShiftTotalsLateDrops : Function1<ShiftTotals, Int?> {
  override fun invoke(totals: ShiftTotals): Int? = totals.lateDrops
}
