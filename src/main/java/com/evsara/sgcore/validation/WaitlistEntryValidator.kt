/*
 * Validation rule for waitlist entries that runs the id check on the supplied validator and then
 * calls maybe.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.WaitlistEntry

internal object WaitlistEntryValidator : (DSLValidator<WaitlistEntry>) -> Unit {

    override fun invoke(validator: DSLValidator<WaitlistEntry>): Unit = with(validator) {

        checkId()
        // The three accessors go in this order: processed flag first, then outcome, then group.
        maybe(WaitlistEntryIsProcessed,
              WaitlistEntryOutcome,
              WaitlistEntryGroup)
    }
}
