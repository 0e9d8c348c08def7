package com.evsara.sgcore.validation

/**
 * Same rule as _11_2: zero passes and negative total drops fail.
 */
internal object ValidatorForRimskyProfile1_11_4 : Function1<Int, Boolean> {
  override fun invoke(count: Int): Boolean = count >= 0
}
