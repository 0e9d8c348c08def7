/*
 * Validates a shift's id, then its worker and its group, each through nested validators.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Shift

internal object ShiftOutcomeCollectionValidator : (RootValidator<Shift>) -> Unit {
    override fun invoke(validator: RootValidator<Shift>) {
        with(validator) {
            checkId()
            // The worker is checked through its nullable getter before the selector below is
            // validated.
            notNull(ShiftWorkerGetter)
            validate(ShiftWorkerSelector) { WorkerIdValidator(this) }
            notNull(ShiftGroupGetter)
            validate(ShiftGroupSelector) { GroupValidator(this) }
        }
    }
}
