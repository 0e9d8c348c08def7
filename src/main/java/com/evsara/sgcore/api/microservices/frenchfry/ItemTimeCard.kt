/*
 * Serialises a time card, with its worker, its shift and its list of time records, to and from an
 * Android Parcel. Each nullable field is preceded by an int presence flag, 1 when present and 0
 * when null. Nested objects write their own fields inline and are read back through their CREATOR
 * directly. The read order in createFromParcel must therefore mirror writeToParcel exactly.
 */
package com.evsara.sgcore.api.microservices.frenchfry

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
class ItemTimeCard(
    var id: Int? = null,
    var worker: Worker? = null,
    var shift: ItemTimeCardShift? = null,
    var time_records: List<ItemTimeRecord?>? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (id != null){
            dest.writeInt(1);
            dest.writeInt(id!!);
        }else{
            dest.writeInt(0);
        }
        if (worker != null){
            dest.writeInt(1);
            worker!!.writeToParcel(dest, 0)
        }else{
            dest.writeInt(0);
        }
        if (shift != null){
            dest.writeInt(1);
            shift!!.writeToParcel(dest, 0)
        }else{
            dest.writeInt(0);
        }
        // The list is written as a flag, then its size, then a per-element flag before each
        // record, so nulls inside the list survive; [record, null] becomes 1, 2, 1, the record's
        // fields, 0.
        if (time_records != null){
            dest.writeInt(1);
            dest.writeInt(time_records!!.size);
            for (v in time_records!!) {
                if (v != null){
                    dest.writeInt(1);
                    v.writeToParcel(dest, 0)
                }else{
                    dest.writeInt(0);
                }
            }
        }else{
            dest.writeInt(0);
        }
    }

    companion object CREATOR : Parcelable.Creator<ItemTimeCard> {
        override fun createFromParcel(parcel: Parcel): ItemTimeCard {
            return ItemTimeCard(
                if (parcel.readInt() != 0)parcel.readInt()else null,
                if (parcel.readInt() != 0)Worker.CREATOR.createFromParcel(parcel)else null,
                if (parcel.readInt() != 0)ItemTimeCardShift.CREATOR.createFromParcel(parcel)else null,
                if (parcel.readInt() != 0){
                    // The size is read first, then the initializer runs once per index in order,
                    // reading each element's flag and, if set, its record.
                    val vals = MutableList<ItemTimeRecord?>(parcel.readInt()){
                        if (parcel.readInt() != 0)ItemTimeRecord.CREATOR.createFromParcel(parcel)else null
                    }
                    vals
                }else{
                    null
                }
            )
        }

        override fun newArray(size: Int): Array<ItemTimeCard?> {
            return arrayOfNulls(size)
        }
    }

}
