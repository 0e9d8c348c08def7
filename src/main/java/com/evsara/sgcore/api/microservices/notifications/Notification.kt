/*
 * Carries a notification's descriptive strings together with its delivery channels and custom
 * options, and lets Android pass it between components in a Parcel. The secondary constructor
 * rebuilds an instance by reading fields in exactly the order writeToParcel writes them, and
 * CREATOR calls that constructor.
 */
package com.evsara.sgcore.api.microservices.notifications

import android.os.Parcel
import android.os.Parcelable

data class Notification(
    val category: String?,
    val channels: List<DeliveryChannel>?,
    val custom_options: List<CustomOption>?,
    val description: String?,
    val display_name: String?,
    val notification_id: String?
): Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.createTypedArrayList(DeliveryChannel.CREATOR),
        parcel.createTypedArrayList(CustomOption.CREATOR),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()) {
    }

    /**
     * Keep this order in step with the Parcel constructor, since fields carry no names in the
     * parcel. A null list is written as a null marker and read back as null by
     * createTypedArrayList.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(category)
        parcel.writeTypedList(channels)
        parcel.writeTypedList(custom_options)
        parcel.writeString(description)
        parcel.writeString(display_name)
        parcel.writeString(notification_id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Notification> {
        override fun createFromParcel(parcel: Parcel): Notification {
            return Notification(parcel)
        }

        override fun newArray(size: Int): Array<Notification?> {
            return arrayOfNulls(size)
        }
    }
}
