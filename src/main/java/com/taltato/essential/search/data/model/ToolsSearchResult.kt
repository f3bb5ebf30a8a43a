/*
 * Carries a tools search result with its ConvertResult as a Parcelable, whose type is always
 * TOOLS. writeToParcel writes the fields in a fixed order, and the nested Creator reads them back
 * in that same order.
 */
package com.taltato.essential.search.data.model

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.taltato.essential.search.data.tools.ConvertResult

/**
 * Tools search result
 */
@Keep
data class ToolsSearchResult(
    override val id: String = "tools key",
    override val title: String,
    override val score: Float,
    override val extras: Bundle = Bundle(),
    val result: ConvertResult,
) : SearchResult, Parcelable {

    override val type: SearchType = SearchType.TOOLS

    override fun describeContents(): Int = 0

    /**
     * The write order (id, title, score, extras, result) must match the reads in createFromParcel.
     * The type is not written because it is fixed.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
        dest.writeFloat(score)
        dest.writeBundle(extras)

        dest.writeParcelable(result, flags)
    }

    class Creator : Parcelable.Creator<ToolsSearchResult> {
        /**
         * Each read is forced non-null with !!, so a parcel that yields a null string, bundle or
         * result throws while being rebuilt.
         */
        override fun createFromParcel(parcel: Parcel): ToolsSearchResult = with(parcel) {
            ToolsSearchResult(
                readString()!!,
                readString()!!,
                readFloat(),
                readBundle(ToolsSearchResult::class.java.classLoader)!!,
                readParcelable<ConvertResult>(ToolsSearchResult::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<ToolsSearchResult?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ToolsSearchResult> = Creator()
    }
}
