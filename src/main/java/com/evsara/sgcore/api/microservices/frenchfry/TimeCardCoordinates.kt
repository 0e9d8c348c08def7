/*
 * Stores a latitude, longitude and accuracy triple and moves it through a Parcel. Each float is
 * preceded by an int marker, 1 if the value is present and 0 if it is null. TimeCardVenue writes
 * this object inline in its own parcel and reads it back through CREATOR, so this layout is also
 * part of that class's layout.
 */
package com.evsara.sgcore.api.microservices.frenchfry

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

/**
 * This class represents a time card coordinates Description
 */
@SuppressLint("ParcelCreator")
data class TimeCardCoordinates(
    var latitude: Float? = null,
    var longitude: Float? = null,
    var accuracy: Float? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * When all three floats are null, only three zero ints are written. When all three are set,
     * the parcel holds three markers and three floats.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (latitude != null) {
            parcel.writeInt(1)
            parcel.writeFloat(latitude!!)
        } else {
            parcel.writeInt(0)
        }

        if (longitude != null) {
            parcel.writeInt(1)
            parcel.writeFloat(longitude!!)
        } else {
            parcel.writeInt(0)
        }

        if (accuracy != null) {
            parcel.writeInt(1)
            parcel.writeFloat(accuracy!!)
        } else {
            parcel.writeInt(0)
        }

    }

    companion object CREATOR : Parcelable.Creator<TimeCardCoordinates> {
        override fun createFromParcel(parcel: Parcel): TimeCardCoordinates {

            // The three reads run in argument order, so each marker and its float are taken in the
            // same latitude, longitude, accuracy order in which they were written.
            return TimeCardCoordinates(
                if (parcel.readInt() == 0) null else parcel.readFloat(),
                if (parcel.readInt() == 0) null else parcel.readFloat(),
                if (parcel.readInt() == 0) null else parcel.readFloat()
            )
        }

        override fun newArray(size: Int): Array<TimeCardCoordinates?> {
            return arrayOfNulls(size)
        }
    }
}
