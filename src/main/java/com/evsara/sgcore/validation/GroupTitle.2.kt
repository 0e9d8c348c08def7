package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Group

/**
 * Stateless singleton that exposes the group title as a (Group) -> String function.
 */
internal object GroupTitle : (Group) -> String {

    override fun invoke(group: Group) = group.title
}
