/*
 * Rules for a NewGroup: the single rule applied is the root validator's checkId.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.NewGroup

object NewGroupValidator : (RootValidator<NewGroup>) -> Unit {
    override fun invoke(validator: RootValidator<NewGroup>) {
        validator.checkId()
    }
}
