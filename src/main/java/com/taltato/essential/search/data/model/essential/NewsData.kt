/*
 * Holds a news result with a title, an optional summary and a list of items, mapped from JSON keys
 * by Gson, and flattens it to an Android Parcel and back. A Parcel carries no field names, so
 * writeToParcel and CREATOR.createFromParcel must handle the same fields in the same order. Each
 * NewsItem is written inline after a count through its own writeToParcel, and NewsItem.CREATOR
 * rebuilds it in the same position.
 */
package com.taltato.essential.search.data.model.essential

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class NewsData(
    @SerializedName("title")
    val title: String,

    @SerializedName("news_summary")
    val newsSummary: String? = null,

    @SerializedName("news_items")
    val newsItems: List<NewsItem> = emptyList(),
) : EssentialDataModels {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewsData> = object : Parcelable.Creator<NewsData> {
            // Reads title, summary, item count, then the items; if a null string was written where
            // the title goes, the !! throws.
            override fun createFromParcel(parcel: Parcel): NewsData {
                return NewsData(
                    title = parcel.readString()!!,
                    newsSummary = parcel.readString(),
                    newsItems = MutableList(parcel.readInt()) {
                        // Runs once for each index of the count just read, so a count of 0 gives
                        // an empty list and a count of 2 reads two NewsItem blocks.
                        NewsItem.CREATOR.createFromParcel(parcel)
                    }
                )
            }

            override fun newArray(size: Int): Array<NewsData?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(newsSummary)
        // The size goes before the items so that the reader knows how many NewsItem blocks follow.
        dest.writeInt(newsItems.size)
        newsItems.forEach { it.writeToParcel(dest, flags) }
    }

    @Keep
    data class NewsItem(
        @SerializedName("headline")
        val headline: String,

        @SerializedName("source")
        val source: String,

        @SerializedName("date")
        val date: String? = null,

        @SerializedName("url")
        val url: String? = null
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<NewsItem> = object : Parcelable.Creator<NewsItem> {
                // Reads the four strings in the order they were written; a null in the headline or
                // source position throws at the !!.
                override fun createFromParcel(parcel: Parcel): NewsItem {
                    return NewsItem(
                        headline = parcel.readString()!!,
                        source = parcel.readString()!!,
                        date = parcel.readString(),
                        url = parcel.readString(),
                    )
                }

                override fun newArray(size: Int): Array<NewsItem?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(headline)
            dest.writeString(source)
            dest.writeString(date)
            dest.writeString(url)
        }
    }
}
