package com.evsara.sgcore.api.microservices.notifications

import android.os.Parcel
import android.os.Parcelable

/**
 * One way a notification reaches the worker. channel is its id in the subscriptions API and
 * bullpen_id the matching id in Worker.notifications. enabled and notification_id are filled in on
 * the device.
 */
data class DeliveryChannel(
    val channel: String?,
    val channel_name: String?,
    val bullpen_id: Int,
    var enabled: Boolean?,
    var notification_id: String?
): Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readValue(Boolean::class.java.classLoader) as Boolean?,
        parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(channel)
        parcel.writeString(channel_name)
        parcel.writeInt(bullpen_id)
        parcel.writeValue(enabled)
        parcel.writeString(notification_id)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<DeliveryChannel> {
        override fun createFromParcel(parcel: Parcel) = DeliveryChannel(parcel)

        override fun newArray(size: Int) = arrayOfNulls<DeliveryChannel>(size)
    }
}
