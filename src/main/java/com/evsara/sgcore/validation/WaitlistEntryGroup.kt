/*
 * Singleton function object that returns the group a waitlist entry points to, which may be null.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Group
import com.evsara.sgcorex.model.WaitlistEntry

internal object WaitlistEntryGroup : (WaitlistEntry) -> Group? {

    override fun invoke(waitlistEntry: WaitlistEntry) = waitlistEntry.group
}
