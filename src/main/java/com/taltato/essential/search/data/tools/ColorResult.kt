/*
 * A ConvertResult holding a title, value, symbol and display hex string that can travel through a
 * Parcel. writeToParcel writes the four strings in constructor order and CREATOR reads them back
 * in that same order, so the two must change together.
 */
package com.taltato.essential.search.data.tools

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class ColorResult(val title: String, override val value: String, override val symbol: String,  val displayHEX: String) :
    ConvertResult {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(value)
        dest.writeString(symbol)
        dest.writeString(displayHEX)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ColorResult> {
        override fun createFromParcel(parcel: Parcel): ColorResult {
            // Every read must be non-null; a parcel with a null or missing string throws here.
            return ColorResult(parcel.readString()!!, parcel.readString()!!,parcel.readString()!!,parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ColorResult?> {
            return arrayOfNulls(size)
        }
    }
}
