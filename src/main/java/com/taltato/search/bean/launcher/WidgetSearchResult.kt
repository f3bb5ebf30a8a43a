/*
 * Records one search's keywords, call method, timestamp, code and a list of matching widget
 * entries. The list is written as a count followed by each WidgetSearchInfo inline, and
 * createFromParcel reads the count and then calls WidgetSearchInfo.CREATOR that many times.
 */
package com.taltato.search.bean.launcher

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class WidgetSearchResult(
    @get:Keep val keywords: String,
    @get:Keep val callMethod: String,
    @get:Keep val timeStamp: Long,
    @get:Keep val code: Int,
    @get:Keep val result: List<WidgetSearchInfo>
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WidgetSearchResult> = Creator()
    }

    class Creator : Parcelable.Creator<WidgetSearchResult> {
        override fun createFromParcel(parcel: Parcel): WidgetSearchResult {
            return WidgetSearchResult(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readInt(),
                (0 until parcel.readInt()).map { WidgetSearchInfo.CREATOR.createFromParcel(parcel) })
        }

        override fun newArray(size: Int): Array<WidgetSearchResult?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(keywords)
        dest.writeString(callMethod)
        // The timestamp is a Long read back with readLong, and writing it with a different width
        // would shift every field after it.
        dest.writeLong(timeStamp)
        dest.writeInt(code)
        dest.writeInt(result.size)
        result.forEach { it.writeToParcel(dest, flags) }
    }
}
