/*
 * Singleton function that reads a GroupDetails' location, returning null when it has none.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Location
import com.evsara.sgcorex.model.rimsky.GroupDetails

internal object GroupDetailsLocation : (GroupDetails) -> Location? {
    override fun invoke(gd: GroupDetails): Location? = gd.location
}
