/*
 * Requires city, postal code, province and street of a profile location, all through one notNull
 * call.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Location

internal object RimskyProfileLocationRules : Function1<DSLValidator<Location>, Unit> {
  override fun invoke(validator: DSLValidator<Location>) {
    validator.notNull(ProfileLocationCity, ProfileLocationPostalCode,
        ProfileLocationProvince, ProfileLocationStreet)
  }
}
