/*
 * Reads a GroupDetails pay rate, typed Float? so it can return null.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.rimsky.GroupDetails

internal object GroupDetailsPayRate : (GroupDetails) -> Float? {
    override fun invoke(groupDetails: GroupDetails) = groupDetails.payRate
}
