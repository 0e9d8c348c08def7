/*
 * Carries a tutorial page's title and description, plus optional image, background and id values,
 * and flattens them into a Parcel so they can cross Android component boundaries. writeToParcel
 * and CREATOR.createFromParcel walk the same seven properties in the same order, so adding or
 * reordering one means editing both.
 */
package com.evsara.sgcore.api.microservices.featureawareness

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
class WelcomeTutorialModel(
    var title: String,
    var description: String,
    var imageResource: Int? = null,
    var imageResourceURL: String? = null,
    var backgroundColor: Int? = null,
    var backgroundResource: Int? = null,
    var idToSave: String? = null
) :
    Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(description)
        // Nullable ints are written as a presence flag followed by the value.
        imageResource?.let {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: dest.writeInt(0)
        // writeString accepts null, so a missing URL or id round-trips as null without a separate
        // flag.
        dest.writeString(imageResourceURL)
        backgroundColor?.let {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: dest.writeInt(0)
        backgroundResource?.let {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: dest.writeInt(0)
        dest.writeString(idToSave)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WelcomeTutorialModel> = object : Parcelable.Creator<WelcomeTutorialModel> {
            override fun newArray(size: Int): Array<WelcomeTutorialModel?> {
                return arrayOfNulls(size)
            }

            override fun createFromParcel(source: Parcel): WelcomeTutorialModel {
                // Arguments are evaluated left to right, which matches the order used in
                // writeToParcel.
                return WelcomeTutorialModel(
                    source.readString()!!,
                    source.readString()!!,
                    if (source.readInt() != 0) {
                        source.readInt()
                    } else {
                        null
                    },
                    source.readString(),
                    if (source.readInt() != 0) {
                        source.readInt()
                    } else {
                        null
                    },
                    if (source.readInt() != 0) {
                        source.readInt()
                    } else {
                        null
                    },
                    source.readString()
                )
            }
        }
    }
}
