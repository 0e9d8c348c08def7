/*
 * Exposes a host's requirement-acceptance flags and its Activity to widgets.
 */
package evsara.com.worknow.shiftdetail

import android.app.Activity

interface GroupWidgetHost {
    var uniformRequirementsAccepted: Boolean
    var equipmentRequirementsAccepted: Boolean
    val widgetHostActivity: Activity
}
