/*
 * Flattens a suggested shift, with its worker and shift summary, into an Android Parcel and
 * rebuilds it from one. Fields go in the order id, rank, created, worker, shift_summary in both
 * directions. Strings go through writeString as they are. Rank and the nested objects are preceded
 * by an int flag, 1 when present and 0 when null.
 */
package com.evsara.sgcore.api.microservices.frenchfry

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class ItemSuggestedShift(
    var id: String? = null,
    var rank: Int? = null,
    var created: String? = null,
    var worker: Worker? = null,
    var shift_summary: ShiftSummary? = null
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        // A rank of 5 is written as the ints 1 then 5, while a null rank is just 0.
        if (rank != null){
            dest.writeInt(1);
            dest.writeInt(rank!!);
        }else{
            dest.writeInt(0);
        }
        dest.writeString(created)
        if (worker != null){
            dest.writeInt(1);
            worker!!.writeToParcel(dest, 0)
        }else{
            dest.writeInt(0);
        }
        if (shift_summary != null){
            dest.writeInt(1);
            shift_summary!!.writeToParcel(dest, 0)
        }else{
            dest.writeInt(0);
        }
    }

    companion object CREATOR : Parcelable.Creator<ItemSuggestedShift> {
        override fun createFromParcel(parcel: Parcel): ItemSuggestedShift {
            // Arguments are evaluated left to right, so the reads follow the write order.
            return ItemSuggestedShift(
                parcel.readString(),
                if (parcel.readInt() != 0)parcel.readInt()else null,
                parcel.readString(),
                if (parcel.readInt() != 0)Worker.CREATOR.createFromParcel(parcel)else null,
                if (parcel.readInt() != 0)ShiftSummary.CREATOR.createFromParcel(parcel)else null
            )
        }

        override fun newArray(size: Int): Array<ItemSuggestedShift?> {
            return arrayOfNulls(size)
        }
    }

}
