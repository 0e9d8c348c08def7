package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Group

/**
 * The claimed flag is a Boolean?, so null is kept distinct from false.
 */
internal object GroupClaimed : (Group) -> Boolean? {

    override fun invoke(group: Group) = group.isClaimed
}
