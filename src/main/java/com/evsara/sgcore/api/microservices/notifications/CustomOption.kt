package com.evsara.sgcore.api.microservices.notifications

import android.os.Parcel
import android.os.Parcelable

/**
 * A setting of a notification picked from min to max in steps of interval, e.g. 15 to 60 "min".
 * value and notification_id are filled in on the device.
 */
data class CustomOption(
    val id: String?,
    val display_name: String?,
    val min: String?,
    val max: String?,
    val interval: String?,
    val unit: String?,
    var value: String?,
    var notification_id: String?
): Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(display_name)
        parcel.writeString(min)
        parcel.writeString(max)
        parcel.writeString(interval)
        parcel.writeString(unit)
        parcel.writeString(value)
        parcel.writeString(notification_id)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<CustomOption> {
        override fun createFromParcel(parcel: Parcel) = CustomOption(parcel)

        override fun newArray(size: Int) = arrayOfNulls<CustomOption>(size)
    }
}
