/*
 * Singleton function object that returns the series a group belongs to, or null.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Group
import com.evsara.sgcorex.model.GroupSeries

internal object GroupGroupSeries : (Group) -> GroupSeries? {

    override fun invoke(group: Group) = group.groupSeries
}
