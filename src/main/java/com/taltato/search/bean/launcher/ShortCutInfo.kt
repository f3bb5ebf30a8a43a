/*
 * Parcelable record for one app shortcut, carried in AppSearchInfo's shortcut list. It writes the
 * title, then an inline icon block, then the intent, and createFromParcel must read them in that
 * same order.
 */
package com.taltato.search.bean.launcher

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class ShortCutInfo(
    val title: String,
    val iconInfo: SearchAppBitmapInfo,
    val intent: Intent
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        iconInfo.writeToParcel(dest, flags)
        // writeParcelable stores the Intent's class name, so the reader can rebuild it with this
        // class's loader.
        dest.writeParcelable(intent, flags)
    }

    class Creator : Parcelable.Creator<ShortCutInfo> {
        override fun createFromParcel(source: Parcel): ShortCutInfo {
            val title = source.readString()!!
            val iconInfo = SearchAppBitmapInfo.CREATOR.createFromParcel(source)
            val intent = source.readParcelable<Intent>(ShortCutInfo::class.java.classLoader)!!
            return ShortCutInfo(title, iconInfo, intent)
        }

        override fun newArray(size: Int): Array<ShortCutInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShortCutInfo> = Creator()
    }

}
