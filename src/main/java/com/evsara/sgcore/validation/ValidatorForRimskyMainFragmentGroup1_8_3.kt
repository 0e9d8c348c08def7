package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Venue

internal object ValidatorForRimskyMainFragmentGroup1_8_3 : Function1<DSLValidator<Venue>, Unit> {
  /**
   * Venue rules: _8_3_1 must be non-null, then the value from _8_3_2 goes to the nested _8_3_3
   * location rules.
   */
  override fun invoke(validator: DSLValidator<Venue>) {
    validator.notNull(ValidatorForRimskyMainFragmentGroup1_8_3_1)
    validator.validate(ValidatorForRimskyMainFragmentGroup1_8_3_2, false,
        ValidatorForRimskyMainFragmentGroup1_8_3_3)
  }
}
