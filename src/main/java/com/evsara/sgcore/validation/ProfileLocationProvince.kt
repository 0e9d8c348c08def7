package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Location

/**
 * Province, the third of the four getters checked by notNull in RimskyProfileLocationRules.
 */
internal object ProfileLocationProvince : Function1<Location, String?> {
  override fun invoke(location: Location): String? = location.province
}
