package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Location

/**
 * Profile location rules are null checks only, with no checkId or validateLatLon as venue
 * locations get.
 */
internal object ValidatorForRimskyProfile1_13 : Function1<DSLValidator<Location>, Unit> {
  override fun invoke(validator: DSLValidator<Location>) {
    validator.notNull(ValidatorForRimskyProfile1_13_1, ValidatorForRimskyProfile1_13_2,
        ValidatorForRimskyProfile1_13_3, ValidatorForRimskyProfile1_13_4)
  }
}
