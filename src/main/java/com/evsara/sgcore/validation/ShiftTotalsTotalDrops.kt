package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.ShiftTotals

/**
 * Total drops, paired with TotalDropsNotNegative in the second ensure of ShiftTotalsRules.
 */
internal object ShiftTotalsTotalDrops : Function1<ShiftTotals, Int?> {
  override fun invoke(totals: ShiftTotals): Int? = totals.totalDrops
}
