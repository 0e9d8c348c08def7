/*
 * Groups requirement description lines with an optional Position and an optional State, and makes
 * them Parcelable. The string list is written first, then each nested object behind a 1 or 0
 * presence int. Creator rebuilds them in that same order through each nested type's CREATOR.
 */
package com.evsara.sgcore.api.microservices.opportunitypreview

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class Requirements(val description: List<String>,
                        val position: Position?,
                        val state: State?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(description)
        // Nested objects are written inline into the same Parcel, so any change to Position's
        // layout shifts everything read after it here.
        if (position != null) {
            dest.writeInt(1)
            position.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        if (state != null) {
            dest.writeInt(1)
            state.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Requirements> = Creator()
    }

    class Creator : Parcelable.Creator<Requirements> {
        /**
         * The list comes first, then the position marker and body, then the state marker and body,
         * in the same order that writeToParcel used.
         */
        override fun createFromParcel(`in`: Parcel): Requirements =
            Requirements(
                `in`.createStringArrayList(),
                if (`in`.readInt() == 0) null else Position.CREATOR.createFromParcel(`in`),
                if (`in`.readInt() == 0) null else State.CREATOR.createFromParcel(`in`)
            )

        override fun newArray(size: Int): Array<Requirements?> = arrayOfNulls(size)
    }

}
