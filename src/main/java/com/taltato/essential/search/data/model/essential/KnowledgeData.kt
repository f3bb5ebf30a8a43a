/*
 * Describes a knowledge result with a title, summary, key term, image and a list of sources,
 * mapped from JSON by Gson and moved between components through a Parcel. The outer writeToParcel
 * writes the four strings, then a source count, then each SourceData in place. The outer Creator
 * reads the same sequence back, using SourceData.CREATOR for each element, so both sides must stay
 * in step.
 */
package com.taltato.essential.search.data.model.essential

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class KnowledgeData(
    @SerializedName("title") val title: String? = null,
    @SerializedName("summary") val summary: String? = null,
    @SerializedName("key_term") val keyTerm: String? = null,
    @SerializedName("image_url") val imageUrl: String? = null,
    @SerializedName("sources") val sources: List<SourceData> = emptyList()
) : EssentialDataModels {

    /**
     * One source link with a url and a display name, both nullable strings, written and read in
     * the order url then name.
     */
    @Keep
    data class SourceData(
        @SerializedName("url") val url: String? = null,
        @SerializedName("name") val name: String? = null
    ) : Parcelable {

        override fun writeToParcel(dest: Parcel, flags: Int) {
            with(dest) {
                writeString(url)
                writeString(name)
            }
        }

        override fun describeContents(): Int = 0

        class Creator : Parcelable.Creator<SourceData> {
            override fun createFromParcel(parcel: Parcel) = SourceData(
                parcel.readString(),
                parcel.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<SourceData>(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SourceData> = Creator()
        }
    }

    override fun describeContents(): Int = 0

    /**
     * Sources default to an empty list when the constructor is called without them, so the count
     * written here is then 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(summary)
        dest.writeString(keyTerm)
        dest.writeString(imageUrl)
        // Size first, then each source written inline
        dest.writeInt(sources.size)
        for (source in sources) {
            source.writeToParcel(dest, flags)
        }
    }

    class Creator : Parcelable.Creator<KnowledgeData> {
        override fun createFromParcel(parcel: Parcel): KnowledgeData {
            val title = parcel.readString()
            val summary = parcel.readString()
            val keyTerm = parcel.readString()
            val imageUrl = parcel.readString()
            // Sources come after the four strings; a count of 2 leads to two SourceData reads,
            // each consuming two strings.
            val count = parcel.readInt()
            val sources = ArrayList<SourceData>(count)
            repeat(count) {
                sources.add(SourceData.CREATOR.createFromParcel(parcel))
            }
            return KnowledgeData(title, summary, keyTerm, imageUrl, sources)
        }

        override fun newArray(size: Int) = arrayOfNulls<KnowledgeData>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<KnowledgeData> = Creator()
    }
}
