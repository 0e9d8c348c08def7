package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Location

/**
 * City, the first of the four address fields that RimskyProfileLocationRules requires to be non-null.
 */
internal object ProfileLocationCity : Function1<Location, String?> {
  override fun invoke(location: Location): String? = location.city
}
