/*
 * Holds a shift's clock-in, clock-out and break times, their coordinates and a timezone, and
 * flattens them to an Android Parcel and back. writeToParcel writes the seven fields in a fixed
 * order and the nested Creator reads them in that same order, so both must change together.
 */
package com.evsara.sgcore.api.microservices.frenchfry

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.evsara.sgcorex.model.Coordinates

/**
 * Clock in/out information associated with a shift.
 */
@SuppressLint("ParcelCreator")
class ItemTimeRecord(
    var clock_in: String? = null,
    var clock_in_coordinates: Coordinates? = null,
    var clock_out: String? = null,
    var clock_out_coordinates: Coordinates? = null,
    var break_start: String? = null,
    var break_end: String? = null,
    var timezone: String? = null
) : Parcelable {

    override fun describeContents() = 0

    /**
     * Null fields are written as null markers and read back as null; Coordinates pass through Java
     * serialization.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(clock_in)
        parcel.writeSerializable(clock_in_coordinates)
        parcel.writeString(clock_out)
        parcel.writeSerializable(clock_out_coordinates)
        parcel.writeString(break_start)
        parcel.writeString(break_end)
        parcel.writeString(timezone)
    }

    class Creator : Parcelable.Creator<ItemTimeRecord> {
        override fun createFromParcel(parcel: Parcel) = ItemTimeRecord(
            parcel.readString(),
            parcel.readSerializable() as Coordinates?,
            parcel.readString(),
            parcel.readSerializable() as Coordinates?,
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<ItemTimeRecord?>(size)
    }

    @SuppressLint("ParcelCreator")
    companion object {
        @JvmField
        @SuppressLint("ParcelCreator")
        val CREATOR: Parcelable.Creator<ItemTimeRecord> = Creator()
    }
}
