/*
 * Nullable waitlisted flag getter, required present by GroupValidator's notNull call.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Group

internal object GroupWaitlisted : Function1<Group, Boolean?> {
  override fun invoke(value: Group) = value.isWaitlisted
}
