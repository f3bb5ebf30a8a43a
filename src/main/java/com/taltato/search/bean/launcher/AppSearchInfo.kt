/*
 * Parcelable record for one app search hit: its title, icon data, two scores, launch intent and
 * shortcuts. writeToParcel and Creator.createFromParcel must keep the same field order. The nested
 * icon and shortcut data are written inline without type markers and read back by calling their
 * CREATORs directly.
 */
package com.taltato.search.bean.launcher

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class AppSearchInfo(
    val title: String,
    val iconInfo: SearchAppBitmapInfo,
    val score: Float,
    val fuzzyScore:Float,
    val intent: Intent,
    val shortCuts: List<ShortCutInfo>
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        iconInfo.writeToParcel(dest, flags)
        dest.writeFloat(score)
        dest.writeFloat(fuzzyScore)
        dest.writeParcelable(intent, flags)
        // The count goes first so the reader knows how many inline ShortCutInfo blocks follow. For
        // example, two shortcuts write 2 and then two title/icon/intent blocks, while an empty
        // list writes only 0.
        dest.writeInt(shortCuts.size)
        shortCuts.forEach { it.writeToParcel(dest, flags) }
    }

    class Creator : Parcelable.Creator<AppSearchInfo> {
        override fun createFromParcel(source: Parcel): AppSearchInfo {
            val title = source.readString()!!
            val iconInfo = SearchAppBitmapInfo.CREATOR.createFromParcel(source)
            val score = source.readFloat()
            val fuzzyScore = source.readFloat()
            // The !! throws if the parcel held a null intent.
            val intent = source.readParcelable<Intent>(AppSearchInfo::class.java.classLoader)!!
            val size = source.readInt()
            val shortCuts = ArrayList<ShortCutInfo>(size)
            repeat(size) {
                shortCuts.add(ShortCutInfo.CREATOR.createFromParcel(source))
            }
            return AppSearchInfo(title, iconInfo, score, fuzzyScore,intent, shortCuts)
        }

        override fun newArray(size: Int): Array<AppSearchInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AppSearchInfo> = Creator()
    }

}
