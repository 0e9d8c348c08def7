package com.evsara.sgcore.api.microservices.notifications

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The worker's notification settings. The results list may be null.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class MyNotifications(
    val results: List<MyNotificationsList>?
) : Parcelable
