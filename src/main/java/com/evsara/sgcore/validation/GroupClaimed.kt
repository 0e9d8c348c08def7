package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Group

/**
 * Boolean? claimed flag, listed in GroupValidator's notNull call; null is kept distinct from false.
 */
internal object GroupClaimed : Function1<Group, Boolean?> {
  override fun invoke(value: Group) = value.isClaimed
}
