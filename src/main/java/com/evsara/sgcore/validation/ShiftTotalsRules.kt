/*
 * Checks shift totals by pairing each field getter with a predicate through ensure, late drops
 * before total drops.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.ShiftTotals

// Drop counts must not be negative.
internal object ShiftTotalsRules : Function1<DSLValidator<ShiftTotals>, Unit> {
  override fun invoke(validator: DSLValidator<ShiftTotals>) {
    validator.ensure(ShiftTotalsLateDrops, LateDropsNotNegative)
    validator.ensure(ShiftTotalsTotalDrops, TotalDropsNotNegative)
  }
}
