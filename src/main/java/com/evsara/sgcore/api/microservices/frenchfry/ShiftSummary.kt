/*
 * Holds one shift's summary fields and moves them through an Android Parcel. writeToParcel writes
 * the fields in a fixed order, and CREATOR.createFromParcel reads them back in that same order, so
 * the two methods must always change together. Each nullable number is written as an int marker (1
 * if present, 0 if absent), and the value follows only when the marker is 1. Strings go straight
 * into the Parcel, which keeps their null state itself.
 */
package com.evsara.sgcore.api.microservices.frenchfry

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

/**
 * This class represents a shift Description
 */
@SuppressLint("ParcelCreator")
data class ShiftSummary(
        var group_id: Int? = null,
        var start_time: String? = null,
        var end_time: String? = null,
        var timezone: String? = null,
        var pay: String? = null,
        var client: String? = null,
        var distance: Double? = null,
        var service_name: String? = null,
        var position: String? = null,
        var shift_count: Int? = null,
        var tenant_id: Int? = null,
        var tenant_name: String? = null

) : Parcelable {


    /**
     * Returns 0 because the parcel holds no file descriptors or other special objects.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null group_id writes a single 0, while a value such as 42 writes 1 and then 42, so the
        // reader must read the marker before deciding whether a value follows.
        if (group_id != null) {
            parcel.writeInt(1)
            parcel.writeInt(group_id!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(start_time)

        parcel.writeString(end_time)

        parcel.writeString(timezone)

        parcel.writeString(pay)

        parcel.writeString(client)

        // The same marker scheme is used here with a double, which matches readDouble in
        // createFromParcel.
        if (distance != null) {
            parcel.writeInt(1)
            parcel.writeDouble(distance!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(service_name)

        parcel.writeString(position)

        if (shift_count != null) {
            parcel.writeInt(1)
            parcel.writeInt(shift_count!!)
        } else {
            parcel.writeInt(0)
        }

        // shift_count and tenant_id both use int markers, so swapping their order on only one side
        // would not fail but would silently exchange their values.
        if (tenant_id != null) {
            parcel.writeInt(1)
            parcel.writeInt(tenant_id!!)
        } else {
            parcel.writeInt(0)
        }

        parcel.writeString(tenant_name)
    }

    companion object CREATOR : Parcelable.Creator<ShiftSummary> {
        override fun createFromParcel(parcel: Parcel): ShiftSummary {

            // Kotlin evaluates arguments left to right, so these reads follow the constructor
            // parameter order, and that order must match the write order above.
            return ShiftSummary(
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ShiftSummary?> {
            return arrayOfNulls(size)
        }
    }


}
