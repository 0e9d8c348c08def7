/*
 * Nested rules for a shift's worker that consist solely of the id check.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.identity.Worker

internal object WorkerIdValidator : (DSLValidator<Worker>) -> Unit {
    override fun invoke(validator: DSLValidator<Worker>) {
        validator.checkId()
    }
}
