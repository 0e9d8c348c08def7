/*
 * Getter returning a Group's shiftsRimsky list; the list itself may be null.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Group
import com.evsara.sgcorex.model.Shift

internal object RimskyGroupShifts : (Group) -> List<Shift>? {
    override fun invoke(group: Group): List<Shift>? {
        return group.shiftsRimsky
    }
}
