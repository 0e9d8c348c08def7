/*
 * Pairs an optional Opportunity with optional Requirements as one paginated record and makes it
 * Parcelable. Each child writes a 1 or 0 presence int before its own fields. Creator reads that
 * int first and calls the child's CREATOR only when it is nonzero. The order here, opportunity
 * then requirements, must match between writing and reading.
 */
package com.evsara.sgcore.api.microservices.opportunitypreview

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class RecordsPaginationModelOpportunity(
    val opportunity: Opportunity? = null,
    val requirements: Requirements? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // When both children are null, the Parcel holds just two ints, 0 and 0, and reading it
        // back gives a record with both fields null.
        if (opportunity != null) {
            dest.writeInt(1)
            opportunity.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        if (requirements != null) {
            dest.writeInt(1)
            requirements.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<RecordsPaginationModelOpportunity> = Creator()
    }

    class Creator : Parcelable.Creator<RecordsPaginationModelOpportunity> {
        /**
         * Kotlin evaluates the arguments left to right, so the opportunity marker and body are
         * consumed before the requirements marker, mirroring writeToParcel.
         */
        override fun createFromParcel(`in`: Parcel): RecordsPaginationModelOpportunity =
                RecordsPaginationModelOpportunity(
                        if (`in`.readInt() == 0) null else Opportunity.CREATOR.createFromParcel(`in`),
                        if (`in`.readInt() == 0) null else Requirements.CREATOR.createFromParcel(`in`)
                )

        override fun newArray(size: Int): Array<RecordsPaginationModelOpportunity?> = arrayOfNulls(size)
    }

}
