/*
 * Holds one unit-conversion result (title, value and symbol) and flattens it to a Parcel as three
 * strings, which UnitResultCreator reads back in the same order.
 */
package com.taltato.essential.search.data.tools.unit

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.taltato.essential.search.data.tools.ConvertResult

@Keep
data class UnitResult(
    val title: String,
    override val value: String,
    override val symbol: String
) : ConvertResult {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the reads in createFromParcel, or the values come back swapped.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(value)
        dest.writeString(symbol)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UnitResult> = UnitResultCreator()
    }

    class UnitResultCreator : Parcelable.Creator<UnitResult> {
        override fun createFromParcel(parcel: Parcel): UnitResult {
            // The !! checks hold for parcels written by writeToParcel, which only writes non-null
            // strings.
            return UnitResult(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<out UnitResult?> {
            return arrayOfNulls<UnitResult>(size)
        }
    }
}
