package com.evsara.sgcore.validation

/**
 * Same rule as LateDropsNotNegative: zero passes and negative total drops fail.
 */
internal object TotalDropsNotNegative : Function1<Int, Boolean> {
  override fun invoke(count: Int): Boolean = count >= 0
}
