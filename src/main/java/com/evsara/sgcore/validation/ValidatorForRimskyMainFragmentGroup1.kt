package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Group

/**
 * Root of the Group rules; every nested rule below is reached from here.
 */
internal object ValidatorForRimskyMainFragmentGroup1 : Function1<RootValidator<Group>, Unit> {
  override fun invoke(validator: RootValidator<Group>) {
    validator.checkId()
    validator.notNull(ValidatorForRimskyMainFragmentGroup1_1, ValidatorForRimskyMainFragmentGroup1_2,
        ValidatorForRimskyMainFragmentGroup1_3)
    validator.maybe(ValidatorForRimskyMainFragmentGroup1_4, ValidatorForRimskyMainFragmentGroup1_5,
        ValidatorForRimskyMainFragmentGroup1_6)
    // _7 must yield an Event, since _8 takes DSLValidator<Event>. It is passed false, unlike the
    // waitlist and _11.
    validator.validate(ValidatorForRimskyMainFragmentGroup1_7, false,
        ValidatorForRimskyMainFragmentGroup1_8)
    validator.validateEach(ValidatorForRimskyMainFragmentGroup1_9, true,
        ValidatorForRimskyMainFragmentGroup1_10)
    validator.validate(ValidatorForRimskyMainFragmentGroup1_11, true,
        ValidatorForRimskyMainFragmentGroup1_12)
  }
}
