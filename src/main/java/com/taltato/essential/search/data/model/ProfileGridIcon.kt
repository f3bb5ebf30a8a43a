/*
 * Holds a profile icon grid in one of two shapes: rows of ProfileGridRow, or rowsOld, a flat array
 * of ProfileGridIconType. Each secondary constructor fills one shape, and writeToParcel writes a
 * count followed by the entries of whichever array is set.
 */
package com.taltato.essential.search.data.model

import android.os.Parcel
import android.os.Parcelable
import android.util.Log

import androidx.annotation.Keep

@Keep
class ProfileGridIcon() : Parcelable {
    var rows : Array<ProfileGridRow>? = null
    var rowsOld: Array<ProfileGridIconType>? = null

    constructor(rows: Array<ProfileGridRow>) : this() {
        this.rows = rows
    }

    constructor(rowsOld: Array<ProfileGridIconType>) : this() {
        this.rowsOld = rowsOld
    }

    // Reads the row format first and falls back to the older flat format.
    private constructor(parcel: Parcel) : this() {
        // Saved so the catch block can rewind and read the same bytes again as the flat format.
        val position = parcel.dataPosition()
        try {
            rows = Array(parcel.readInt()) {
                ProfileGridRow(parcel)
            }
        }catch (e : Exception){
            parcel.setDataPosition(position)
            // Flat format: a count, then one enum name per cell. An unknown or null name throws
            // out of the constructor, and there is no further fallback.
            rowsOld = Array(parcel.readInt()) {
                ProfileGridIconType.valueOf(parcel.readString()!!)
            }
        }
        Log.i("ContactSearchResult", " Unsupported parcel ProfileGridIcon format")
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ProfileGridIcon

        // rows takes precedence. When it is set, only the rows arrays are compared, element by
        // element; rowsOld is compared only when rows is null.
        rows?.let { return it.contentEquals(other.rows) }
        rowsOld?.let { return it.contentEquals(other.rowsOld) }

        return false
    }

    /**
     * Mirrors equals by hashing whichever array equals would compare.
     */
    override fun hashCode(): Int = rows?.contentHashCode() ?: rowsOld.contentHashCode()


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        rows?.let {
            parcel.writeInt(it.size)
            it.forEach {row ->
                row.writeToParcel(parcel, flags)
            }
        }
        rowsOld?.let {
            parcel.writeInt(it.size)
            it.forEach {row ->
                parcel.writeString(row.name)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<ProfileGridIcon> {
        override fun createFromParcel(parcel: Parcel): ProfileGridIcon {
            return ProfileGridIcon(parcel)
        }

        override fun newArray(size: Int): Array<ProfileGridIcon?> {
            return arrayOfNulls(size)
        }
    }
}
