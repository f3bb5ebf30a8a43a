/*
 * A ConvertResult holding a title, value and symbol that can travel through a Parcel.
 * writeToParcel writes the three strings in constructor order and CREATOR reads them back in that
 * same order, so the two must change together.
 */
package com.taltato.essential.search.data.tools

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class SimpleResult(val title: String, override val value: String, override val symbol: String) : ConvertResult {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(value)
        dest.writeString(symbol)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SimpleResult> {
        override fun createFromParcel(parcel: Parcel): SimpleResult {
            // Every read must be non-null; a parcel with a null or missing string throws here.
            return SimpleResult(parcel.readString()!!, parcel.readString()!!,parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<SimpleResult?> {
            return arrayOfNulls(size)
        }
    }
}
