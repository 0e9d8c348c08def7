package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Location

/**
 * Postal code, which venue locations also require, through _8_3_3_5.
 */
internal object ValidatorForRimskyProfile1_13_2 : Function1<Location, String?> {
  override fun invoke(location: Location): String? = location.postalCode
}
