/*
 * Singleton function object that returns a waitlist entry's outcome, or null when none is set.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.WaitlistEntry

internal object WaitlistEntryOutcome : (WaitlistEntry) -> WaitlistEntry.Outcome? {

    override fun invoke(waitlistEntry: WaitlistEntry) = waitlistEntry.outcome
}
