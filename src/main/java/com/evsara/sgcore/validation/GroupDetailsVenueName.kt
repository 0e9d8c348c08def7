/*
 * Getter that reads the venue name of a GroupDetails, possibly null.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.rimsky.GroupDetails

internal object GroupDetailsVenueName : (GroupDetails) -> String? {
    override fun invoke(gd: GroupDetails): String? = gd.venueName
}
