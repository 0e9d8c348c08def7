/*
 * Nullable waitlistable flag getter, one of GroupValidator's notNull checks.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Group

internal object GroupWaitlistable : Function1<Group, Boolean?> {
  override fun invoke(value: Group) = value.isWaitlistable
}
