package com.evsara.sgcore.api.microservices.frenchfry

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

/**
 * This class represents a time card venue Description
 */
@SuppressLint("ParcelCreator")
data class TimeCardVenue(
    var verification_radius: Int? = null,
    var coordinates: TimeCardCoordinates? = null
    ): Parcelable{
    override fun describeContents(): Int {
        return 0;
    }

    override fun writeToParcel(parcel: Parcel, p1: Int) {
        if (verification_radius != null) {
            parcel.writeInt(1)
            parcel.writeInt(verification_radius!!)
        } else {
            parcel.writeInt(0)
        }

        if (coordinates != null) {
            parcel.writeInt(1)
            // The coordinates are written inline with no class name. The reader must call
            // TimeCardCoordinates.createFromParcel directly, straight after the flag.
            coordinates!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<TimeCardVenue> {
        /**
         * The clock-in and break dialogs apply this default, in meters, when a venue has no
         * verification_radius. The parcel still reads a null verification_radius back as null.
         */
        const val VERIFICATION_RADIUS_DEFAULT: Int = 200

        override fun createFromParcel(parcel: Parcel): TimeCardVenue {
            return TimeCardVenue(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else TimeCardCoordinates.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<TimeCardVenue?> {
            return arrayOfNulls(size)
        }
    }

}
