/*
 * Holds a beacon's uuid, major and minor values, each nullable. Gson fills them from the JSON keys
 * uuid, major and minor, and the class is passed between Android components as a Parcel.
 * writeToParcel writes the string and then each int, and CREATOR.createFromParcel reads them back
 * in that same order, so the two must always change together.
 */
package com.evsara.sgcore.api.microservices.beacons

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Model for beacon data fetched from a server.
 */
@SuppressLint("ParcelCreator")
data class BeaconInfo(
    @SerializedName("uuid") val beaconUUID: String?,
    @SerializedName("major") val beaconMajor: Int?,
    @SerializedName("minor") val beaconMinor: Int?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(beaconUUID)

        // Nullable ints are written as a presence flag followed by the value.
        beaconMajor?.let {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: dest.writeInt(0)

        beaconMinor?.let {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: dest.writeInt(0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BeaconInfo> = object : Parcelable.Creator<BeaconInfo> {
            override fun newArray(size: Int): Array<BeaconInfo?> {
                return arrayOfNulls(size)
            }

            override fun createFromParcel(source: Parcel): BeaconInfo {
                val beaconUUID = source.readString()

                // With major = 5 the parcel holds 1 and then 5, while a null major leaves only 0,
                // so the second readInt runs only when the flag is nonzero.
                val beaconMajor: Int? =
                    if (source.readInt() != 0) {
                        source.readInt()
                    } else {
                        null
                    }

                val beaconMinor: Int? =
                    if (source.readInt() != 0) {
                        source.readInt()
                    } else {
                        null
                    }
                return BeaconInfo(beaconUUID, beaconMajor, beaconMinor)
            }
        }
    }
}
