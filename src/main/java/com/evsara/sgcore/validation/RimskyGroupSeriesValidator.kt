/*
 * Rules for a GroupSeries given a DSLValidator: the only rule applied is checkId.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.GroupSeries

internal object RimskyGroupSeriesValidator : (DSLValidator<GroupSeries>) -> Unit {
    override fun invoke(validator: DSLValidator<GroupSeries>) {
        validator.checkId()
    }
}
