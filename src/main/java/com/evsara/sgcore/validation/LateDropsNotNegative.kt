/*
 * Predicate that passes zero and positive counts and rejects any negative Int.
 */
package com.evsara.sgcore.validation

internal object LateDropsNotNegative : Function1<Int, Boolean> {
  override fun invoke(count: Int): Boolean = count >= 0
}
