/*
 * Validation rule for group series that runs only the id check on the supplied validator.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.GroupSeries

internal object GroupSeriesValidator : (DSLValidator<GroupSeries>) -> Unit {

    override fun invoke(validator: DSLValidator<GroupSeries>): Unit = with(validator) {

        checkId()
    }
}
