/*
 * Getter that reads the notes of a GroupDetails, possibly null.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.rimsky.GroupDetails

internal object GroupDetailsNotes : (GroupDetails) -> String? {
    override fun invoke(gd: GroupDetails): String? = gd.notes
}
