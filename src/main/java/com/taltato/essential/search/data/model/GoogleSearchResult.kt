/*
 * A web search result that can be passed around as a Parcel. writeToParcel writes id, title,
 * score, detail intent and extras in that order, and Creator reads them back in the same order, so
 * the two must change together. Its type is always WEB, and opening it uses the default gotoDetail
 * with detailIntent.
 */
package com.taltato.essential.search.data.model

import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class GoogleSearchResult(
    override val id: String,
    override val title: String,
    override val score: Float,
    override val detailIntent: Intent,
    override val extras: Bundle = Bundle(),
) : SearchResult, Parcelable {
     override val type: SearchType
       get() = SearchType.WEB
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
        dest.writeFloat(score)
        dest.writeParcelable(detailIntent, flags)
        dest.writeBundle(extras)
    }

    class Creator : Parcelable.Creator<GoogleSearchResult> {
        /**
         * Each !! throws a NullPointerException if that slot in the parcel held null.
         */
        override fun createFromParcel(parcel: Parcel) = GoogleSearchResult(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readFloat(),
            parcel.readParcelable(GoogleSearchResult::class.java.classLoader)!!,
            parcel.readBundle(GoogleSearchResult::class.java.classLoader)!!
        )
        override fun newArray(size: Int) = arrayOfNulls<GoogleSearchResult>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GoogleSearchResult> = Creator()
    }
}
