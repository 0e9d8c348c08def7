package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.ShiftTotals

// Drop counts must not be negative.
internal object ValidatorForRimskyProfile1_11 : Function1<DSLValidator<ShiftTotals>, Unit> {
  /**
   * The getters return Int? while the predicates take Int, so null counts must be handled by
   * ensure itself.
   */
  override fun invoke(validator: DSLValidator<ShiftTotals>) {
    validator.ensure(ValidatorForRimskyProfile1_11_1, ValidatorForRimskyProfile1_11_2)
    validator.ensure(ValidatorForRimskyProfile1_11_3, ValidatorForRimskyProfile1_11_4)
  }
}
