/*
 * Callbacks through which NotificationDetailAdapter, given the fragment as listener, reports a
 * row's delivery channel or custom option edit, with its request body and ids.
 */
package evsara.com.worknow.settings

import com.evsara.sgcore.api.microservices.notifications.ChannelRequest
import com.evsara.sgcore.api.microservices.notifications.CustomOptionRequest

interface NotificationDetailListener {
    fun onUpdateNotificationChannel(requestBody: ChannelRequest, channelId: String, notificationId: String, channelBullpenId: Int)
    fun onUpdateCustomOption(requestBody: CustomOptionRequest, customOptionId: String, notificationId: String)
}
