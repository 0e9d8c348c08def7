/*
 * Contract for views configured from a group, its shift state and host.
 */
package evsara.com.worknow.shiftdetail

import com.evsara.sgcorex.model.rimsky.GroupDetails

interface GroupWidget {
    fun configure(group: GroupDetails, state: ShiftState, host: GroupWidgetHost)
}
