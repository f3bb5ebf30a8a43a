/*
 * Parcelable wrapper for one search response: keyword, calling method, timestamp, return code and
 * the list of AppSearchInfo hits. Fields go in one fixed order, with the list stored as a count
 * followed by each hit inline.
 */
package com.taltato.search.bean.launcher

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class AppSearchResult(
    /** 关键词    */
    val keywords: String,
    /** 调用方法  */
    val callMethod: String,
    /** 时间戳 */
    val timeStamp: Long,
    /** 返回值    */
    val code: Int,
    /** 搜索结果   */
    val result: List<AppSearchInfo>
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(keywords)
        dest.writeString(callMethod)
        dest.writeLong(timeStamp)
        dest.writeInt(code)
        // The reader depends on this count. With 3 hits it reads 3 and then calls
        // AppSearchInfo.CREATOR three times, so a mismatch would misalign every later field.
        dest.writeInt(result.size)
        result.forEach { it.writeToParcel(dest, flags) }
    }

    class Creator : Parcelable.Creator<AppSearchResult> {
        override fun createFromParcel(source: Parcel): AppSearchResult {
            // readString()!! throws on a null string. Both fields are non-null Strings when
            // written.
            val keywords = source.readString()!!
            val callMethod = source.readString()!!
            val timeStamp = source.readLong()
            val code = source.readInt()
            val size = source.readInt()
            val result = ArrayList<AppSearchInfo>(size)
            repeat(size) {
                result.add(AppSearchInfo.CREATOR.createFromParcel(source))
            }
            return AppSearchResult(keywords, callMethod, timeStamp, code, result)
        }

        override fun newArray(size: Int): Array<AppSearchResult?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AppSearchResult> = Creator()
    }

}
