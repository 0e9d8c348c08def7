/*
 * Getter that reads the uniform of a GroupDetails, possibly null.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.rimsky.GroupDetails

internal object GroupDetailsUniform : (GroupDetails) -> String? {
    override fun invoke(gd: GroupDetails): String? = gd.uniform
}
