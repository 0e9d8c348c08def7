/*
 * Wraps a single nullable id so it can be moved through a Parcel.
 */
package com.evsara.sgcore.api.microservices.frenchfry

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

/**
 * This class represents a worker Description
 */
@SuppressLint("ParcelCreator")
data class Worker(
        var id: String? = null): Parcelable {

    override fun describeContents(): Int {
        return 0;
    }

    /**
     * writeString and readString keep a null id as null, so no marker int is needed here.
     */
    override fun writeToParcel(parcel: Parcel, p1: Int) {
        parcel.writeString(id);
    }

    companion object CREATOR : Parcelable.Creator<Worker> {
        override fun createFromParcel(parcel: Parcel): Worker {
            return Worker(
                    parcel.readString()
            );
        }

        override fun newArray(size: Int): Array<Worker?> {
            return arrayOfNulls(size)
        }
    }

}
