/*
 * Parcelable holder of launcher icon data plus a flag and target key. buildFastDrawable passes all
 * three to BitmapInfo.newIcon to get a drawable. Other search beans embed it inline by calling its
 * writeToParcel and CREATOR directly.
 */
package com.taltato.search.bean.launcher

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.android.launcher3.icons.BitmapInfo
import com.android.launcher3.icons.FastBitmapDrawable

@Keep
data class SearchAppBitmapInfo(
    val bitmapInfo: BitmapInfo,
    val flag: Int,
    val targetKey: String
) : Parcelable {

    fun buildFastDrawable(context: Context): FastBitmapDrawable {
        val icon = bitmapInfo.newIcon(context, flag, targetKey)
        return icon
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeParcelable needs a Parcelable, so the BitmapInfo instance must implement it, or the
        // cast throws ClassCastException before anything is written.
        dest.writeParcelable(bitmapInfo as Parcelable, flags)
        dest.writeInt(flag)
        dest.writeString(targetKey)
    }

    class Creator : Parcelable.Creator<SearchAppBitmapInfo> {
        override fun createFromParcel(source: Parcel): SearchAppBitmapInfo {
            // Read as a Parcelable with this class's loader, then cast back. A null entry makes
            // the cast throw.
            val bitmapInfo = source.readParcelable<Parcelable>(
                SearchAppBitmapInfo::class.java.classLoader
            ) as BitmapInfo
            val flag = source.readInt()
            val targetKey = source.readString()!!
            return SearchAppBitmapInfo(bitmapInfo, flag, targetKey)
        }

        override fun newArray(size: Int): Array<SearchAppBitmapInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchAppBitmapInfo> = Creator()
    }

}
