/*
 * Carries a sticker code and an optional Uri across process or component boundaries as a
 * Parcelable. writeToParcel writes the code and then the Uri, Creator reads them back in that same
 * order, and CREATOR exposes Creator as the static field Android looks up.
 */
package com.taltato.cardservice.bean

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class StickerResourceInfo(
    val code: String,
    val uri: Uri? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeParcelable(uri, flags)
    }

    class Creator : Parcelable.Creator<StickerResourceInfo> {
        override fun createFromParcel(parcel: Parcel): StickerResourceInfo {
            // The !! cannot fail for parcels written by writeToParcel, since code is non-null.
            return StickerResourceInfo(
                parcel.readString()!!,
                parcel.readParcelable(StickerResourceInfo::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<StickerResourceInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StickerResourceInfo> = Creator()
    }
}
