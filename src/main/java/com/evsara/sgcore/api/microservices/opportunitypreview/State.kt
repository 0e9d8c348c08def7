/*
 * Holds a state's name and abbreviation, both nullable, and parcels them as two strings in a fixed
 * order.
 */
package com.evsara.sgcore.api.microservices.opportunitypreview

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class State(val name: String?,
                 val abbreviation: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * No presence marker is needed, because writeString and readString already carry null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(abbreviation)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<State> = Creator()
    }

    class Creator : Parcelable.Creator<State> {
        /**
         * Name is read before abbreviation, matching the write order; swapping either side would
         * switch the two values.
         */
        override fun createFromParcel(`in`: Parcel): State =
            State(`in`.readString(),
                `in`.readString())

        override fun newArray(size: Int): Array<State?> = arrayOfNulls(size)
    }

}
