/*
 * Getter that reads the event title of a GroupDetails, possibly null.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.rimsky.GroupDetails

internal object GroupDetailsEventTitle : (GroupDetails) -> String? {
    override fun invoke(gd: GroupDetails): String? = gd.eventTitle
}
