/*
 * One row of a profile grid, holding ProfileGridIconType cells. It is parcelled as a count
 * followed by each cell's enum name. equals and hashCode compare the array by content, because the
 * generated data class versions would compare arrays by reference.
 */
package com.taltato.essential.search.data.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class ProfileGridRow(
    val cells: Array<ProfileGridIconType>
) : Parcelable {

    constructor(parcel: Parcel) : this(
        Array(parcel.readInt()) {
          // A null name throws IllegalArgumentException, and so does an unknown one through
          // valueOf. ProfileGridIcon catches these to fall back to its flat format.
          ProfileGridIconType.valueOf(parcel.readString() ?: throw IllegalArgumentException("Enum name is null"))
        }
    )

    override fun describeContents(): Int  = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ProfileGridRow

        return cells.contentEquals(other.cells)
    }

    override fun hashCode(): Int {
        return cells.contentHashCode()
    }
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(cells.size)
        cells.forEach {
            parcel.writeString(it.name)
        }
    }

    companion object CREATOR : Parcelable.Creator<ProfileGridRow> {
        override fun createFromParcel(parcel: Parcel): ProfileGridRow {
            return ProfileGridRow(parcel)
        }

        override fun newArray(size: Int): Array<ProfileGridRow?> {
            return arrayOfNulls(size)
        }
    }
}
