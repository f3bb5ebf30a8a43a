/*
 * Holds one email address, possibly null, with an integer type and carries it across a Parcel.
 * writeToParcel writes the address and then the type, and CREATOR rebuilds the object through the
 * Parcel constructor, which must read them in that same order.
 */
package com.taltato.essential.search.data.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class ContactEmail(
    val address: String?,
    val type: Int,
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null address is written as a null string and read back as null.
        parcel.writeString(address)
        parcel.writeInt(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContactEmail> = object : Parcelable.Creator<ContactEmail> {
            override fun createFromParcel(parcel: Parcel): ContactEmail {
                return ContactEmail(parcel)
            }

            override fun newArray(size: Int): Array<ContactEmail?> {
                return arrayOfNulls(size)
            }
        }
    }
}
