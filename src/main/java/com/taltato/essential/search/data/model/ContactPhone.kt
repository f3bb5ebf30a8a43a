/*
 * Holds one phone number, possibly null, with an integer type and carries it across a Parcel. The
 * number string goes out first and the type int second, and the Parcel constructor, reached
 * through CREATOR, reads them back in that order.
 */
package com.taltato.essential.search.data.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class ContactPhone(
    val number: String?,
    val type: Int,
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt(),
    )
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null number survives the round trip as null.
        parcel.writeString(number)
        parcel.writeInt(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContactPhone> = object : Parcelable.Creator<ContactPhone> {
            override fun createFromParcel(parcel: Parcel): ContactPhone {
                return ContactPhone(parcel)
            }

            override fun newArray(size: Int): Array<ContactPhone?> {
                return arrayOfNulls(size)
            }
        }
    }
}
