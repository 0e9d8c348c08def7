package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Location

/**
 * Street, the last of the four fields that RimskyProfileLocationRules requires to be non-null.
 */
internal object ProfileLocationStreet : Function1<Location, String?> {
  override fun invoke(location: Location): String? = location.street
}
