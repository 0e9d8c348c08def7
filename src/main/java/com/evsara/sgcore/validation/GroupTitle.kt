/*
 * Group title getter, the last entry in GroupValidator's notNull list.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Group

internal object GroupTitle : Function1<Group, String?> {
  override fun invoke(value: Group) = value.title
}
