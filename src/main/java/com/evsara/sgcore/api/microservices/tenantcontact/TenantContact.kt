/*
 * Holds a tenant's contact details and display flags, filled from JSON through the Gson field
 * names and passed between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in exactly the same order and with the same
 * presence flags. If one changes without the other, every later field is misread.
 */
package com.evsara.sgcore.api.microservices.tenantcontact

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class TenantContact(
        @SerializedName("bullpen_tenant_id") val bullpenTenantID: Int?,
        val description: String?,
        val url: String?,
        @SerializedName("contact_display_name") val contactDisplayName: String?,
        @SerializedName("worker_contact_enabled") val workerContactEnabled: Boolean?,
        @SerializedName("show_pay_rate_fields") val showFields: Boolean?,
        @SerializedName("logo_images") val logoImages: Map<String, String>?,
        @SerializedName("tenant_id") val tenantGuid: String?
) : Parcelable {

    override fun describeContents(): Int = 0

    // Nullable values are written behind a 1/0 presence flag
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            // For example, a null ID writes only 0, while an ID of 42 writes 1 and then 42, so the
            // reader must read the flag first.
            if (bullpenTenantID != null) {writeInt(1); writeInt(bullpenTenantID) } else { writeInt(0) }
            writeString(description)
            writeString(url)
            writeString(contactDisplayName)

            // Booleans are stored as ints: true writes 1 then 1, false writes 1 then 0, and null
            // writes a single 0.
            if (workerContactEnabled != null) {writeInt(1); writeInt(if(workerContactEnabled) 1 else 0 ) } else { writeInt(0) }
            if (showFields != null) {writeInt(1); writeInt(if(showFields) 1 else 0 ) } else { writeInt(0) }
            if (logoImages != null) {
                writeInt(1)
                // The entry count goes before the pairs so that the reader knows how many
                // key/value reads to make.
                writeInt(logoImages.size)
                logoImages.forEach {
                    writeString(it.key)
                    writeString(it.value)
                }
            } else { writeInt(0) }
            writeString(tenantGuid)
        }
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TenantContact> = object : Parcelable.Creator<TenantContact> {
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(source: Parcel): TenantContact = with(source){
                // Named arguments are evaluated in the order written, so each read takes the
                // parcel's values in the same sequence that writeToParcel wrote them.
                TenantContact(
                    bullpenTenantID = if(readInt() != 0) readInt() else null,
                    description=  readString(),
                    url=  readString(),
                    contactDisplayName = readString(),
                    workerContactEnabled = if(readInt() != 0) readInt() != 0 else null,
                    showFields = if(readInt() != 0) readInt() != 0 else null,
                    logoImages = if(readInt() != 0) {
                        val count = readInt()
                        // Each entry needs two reads, key then value, which matches the write
                        // loop. LinkedHashMap keeps the written order. The cast to the non-null
                        // map type is unchecked, which is what the suppression above covers.
                        LinkedHashMap<String?, String?>(count).apply { repeat(count) { put(readString(), readString()) } } as Map<String, String>
                    } else null,
                    tenantGuid=  source.readString())
            }
            override fun newArray(size: Int): Array<TenantContact?> = arrayOfNulls(size)
        }
    }
}
