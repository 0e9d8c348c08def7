package com.evsara.sgcore.api.microservices.notifications

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The worker's own settings for one notification.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class MyNotificationsList(
    val notification_id: String?,
    val custom_options: List<CustomOptionRequest>?
) : Parcelable
