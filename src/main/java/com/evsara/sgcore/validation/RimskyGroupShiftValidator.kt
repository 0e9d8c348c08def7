/*
 * Rules for a Shift: first checkId, then the worker is validated by pairing the
 * RimskyGroupShiftWorker getter with RimskyGroupShiftWorkerValidator.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Shift

internal object RimskyGroupShiftValidator : (DSLValidator<Shift>) -> Unit {
    override fun invoke(validator: DSLValidator<Shift>) {
        validator.checkId()
        validator.validate(
            getter = RimskyGroupShiftWorker,
            initLambda = RimskyGroupShiftWorkerValidator
        )
    }
}
