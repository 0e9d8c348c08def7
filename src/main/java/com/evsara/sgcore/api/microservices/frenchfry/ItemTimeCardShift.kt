/*
 * Serialises the shift details of a time card, including an optional venue, to and from an Android
 * Parcel. Strings are written directly with writeString, which carries null itself. The nullable
 * ints group_id and tenant_id and the venue are each preceded by an int flag, 1 when present and 0
 * when null. createFromParcel reads the thirteen values in the constructor's parameter order,
 * which matches writeToParcel field for field. Adding or moving a field therefore means changing
 * both methods and the constructor together.
 */
package com.evsara.sgcore.api.microservices.frenchfry

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
class ItemTimeCardShift(
    var scheduled_start_time: String? = null,
    var scheduled_end_time: String? = null,
    var timezone: String? = null,
    var group_id: Int? = null,
    var day_pay: String? = null,
    var meeting_location: String? = null,
    var onsite_contact: String? = null,
    var service_name: String? = null,
    var position: String? = null,
    var client: String? = null,
    var venue: TimeCardVenue? = null,
    var tenant_id: Int? = null,
    var tenant_name: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(scheduled_start_time)
        dest.writeString(scheduled_end_time)
        dest.writeString(timezone)
        if (group_id != null){
            dest.writeInt(1);
            dest.writeInt(group_id!!);
        }else{
            dest.writeInt(0);
        }
        dest.writeString(day_pay)
        dest.writeString(meeting_location)
        dest.writeString(onsite_contact)
        dest.writeString(service_name)
        dest.writeString(position)
        dest.writeString(client)
        if (venue != null){
            dest.writeInt(1);
            // The venue's fields are written inline with flags 0 and read back with
            // TimeCardVenue.CREATOR rather than a class-name lookup, so no type marker precedes
            // them.
            venue!!.writeToParcel(dest, 0)
        }else{
            dest.writeInt(0);
        }
        if (tenant_id != null){
            dest.writeInt(1);
            dest.writeInt(tenant_id!!);
        }else{
            dest.writeInt(0);
        }
        dest.writeString(tenant_name)
    }

    companion object CREATOR : Parcelable.Creator<ItemTimeCardShift> {
        override fun createFromParcel(parcel: Parcel): ItemTimeCardShift {
            return ItemTimeCardShift(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0)parcel.readInt()else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0)TimeCardVenue.CREATOR.createFromParcel(parcel)else null,
                if (parcel.readInt() != 0)parcel.readInt()else null,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ItemTimeCardShift?> {
            return arrayOfNulls(size)
        }
    }

}
