/*
 * Getter that reads the title of a GroupDetails, possibly null.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.rimsky.GroupDetails

internal object GroupDetailsTitle : (GroupDetails) -> String? {
    override fun invoke(gd: GroupDetails): String? = gd.title
}
