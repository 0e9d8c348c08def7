/*
 * Singleton function object that returns whether a waitlist entry is processed; the result is
 * never null.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.WaitlistEntry

internal object WaitlistEntryIsProcessed : (WaitlistEntry) -> Boolean {

    override fun invoke(waitlistEntry: WaitlistEntry) = waitlistEntry.isProcessed
}
