/*
 * Holds one list row's data: an optional notification, delivery channel and custom option, plus a
 * required item_type integer with no default.
 */
package evsara.com.worknow.settings

import com.evsara.sgcore.api.microservices.notifications.CustomOption
import com.evsara.sgcore.api.microservices.notifications.DeliveryChannel
import com.evsara.sgcore.api.microservices.notifications.Notification

data class NotificationDetailMetadata (
    var notification:Notification? = null,
    var channel: DeliveryChannel? = null,
    var custom_option:CustomOption? = null,
    val item_type: Int
)
