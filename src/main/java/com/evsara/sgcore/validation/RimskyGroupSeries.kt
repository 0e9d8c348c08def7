/*
 * Getter returning a Group's groupSeries, typed nullable so an absent series yields null for
 * validation.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Group
import com.evsara.sgcorex.model.GroupSeries

internal object RimskyGroupSeries : (Group) -> GroupSeries? {
    override fun invoke(group: Group): GroupSeries? {
        return group.groupSeries
    }
}
