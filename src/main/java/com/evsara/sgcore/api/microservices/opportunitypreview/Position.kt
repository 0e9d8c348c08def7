/*
 * Describes a position with a name, a description, a task list and an optional experience flag,
 * and makes it Parcelable. writeToParcel and Creator must touch fields in the same order, since a
 * Parcel has no field names.
 */
package com.evsara.sgcore.api.microservices.opportunitypreview

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class Position(val name: String?,
                    val description: String?,
                    val tasks: List<String>,
                    @SerializedName("experience_required") val experienceRequired: Boolean?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(description)
        dest.writeStringList(tasks)
        // A nullable Boolean takes two ints: a presence marker, then the value. So true writes
        // 1,1, false writes 1,0 and null writes a single 0.
        if (experienceRequired != null) {
            dest.writeInt(1)
            dest.writeInt(if (experienceRequired) 1 else 0)
        } else {
            dest.writeInt(0)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Position> = Creator()
    }

    class Creator : Parcelable.Creator<Position> {
        /**
         * The second readInt runs only when the marker is nonzero, which matches the single int
         * written for null.
         */
        override fun createFromParcel(`in`: Parcel): Position =
                Position(`in`.readString(),
                        `in`.readString(),
                        `in`.createStringArrayList(),
                        if (`in`.readInt() == 0) null else `in`.readInt() != 0)

        override fun newArray(size: Int): Array<Position?> = arrayOfNulls(size)
    }

}
