/*
 * Carries one attendee's email, name, type and status and flattens them to a Parcel.
 */
package com.taltato.essential.search.data.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

/**
 * 参与者信息
 */
@Keep
data class Attendee(
    val email: String?,
    val name: String?,
    val type: Int,
    val status: Int
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(email)
        dest.writeString(name)
        dest.writeInt(type)
        dest.writeInt(status)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Attendee> {
        /**
         * Reads the fields in the same order writeToParcel writes them (email, name, type,
         * status); changing the order on either side shifts every later field.
         */
        override fun createFromParcel(parcel: Parcel): Attendee = Attendee(
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt()
        )
        override fun newArray(size: Int): Array<Attendee?> = arrayOfNulls(size)
    }
}
