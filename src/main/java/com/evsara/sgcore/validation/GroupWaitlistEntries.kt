package com.evsara.sgcore.validation

import com.google.common.collect.ImmutableList
import com.evsara.sgcorex.model.Group
import com.evsara.sgcorex.model.WaitlistEntry

/**
 * Returns the group's waitlist as stored. validateEach then applies WaitlistEntryValidator to each entry.
 */
internal object GroupWaitlistEntries : Function1<Group, ImmutableList<WaitlistEntry>> {
  override fun invoke(group: Group): ImmutableList<WaitlistEntry> = group.waitlist
}
