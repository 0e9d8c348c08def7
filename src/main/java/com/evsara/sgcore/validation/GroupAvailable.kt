/*
 * Nullable availability flag getter, required non-null by GroupValidator's notNull call.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Group

internal object GroupAvailable : Function1<Group, Boolean?> {
  override fun invoke(value: Group) = value.isAvailable
}
