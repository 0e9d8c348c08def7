/*
 * Rules for a Worker reached through a shift: the only rule applied is checkId.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.identity.Worker

internal object RimskyGroupShiftWorkerValidator : (DSLValidator<Worker>) -> Unit {
    override fun invoke(validator: DSLValidator<Worker>) {
        validator.checkId()
    }
}
