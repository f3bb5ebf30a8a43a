/*
 * Holds one gallery search result, such as an image or video, with its content and thumbnail URIs,
 * media type, duration and two intents. It also lets the result be sent through a Parcel.
 * writeToParcel and Creator.createFromParcel must agree on field order and value widths.
 * gotoDetail opens the result by pointing the stored edit intent at contentUri and launching it.
 */
package com.taltato.essential.search.data.model

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import app.util2.startActivitySafely

@Keep
data class GallerySearchResult(
    override val id: String,
    override val title: String,
    override val score: Float,
    override val extras: Bundle = Bundle(),
    val contentUri: Uri,
    val thumbnailUri: Uri,
    val mediaType: Int,
    val duration: Long,
    val editIntent: Intent,
    val seeMoreIntent: Intent
) : SearchResult, Parcelable {

    override val type: SearchType
        get() = SearchType.GALLERY

    override fun gotoDetail(context: Context) {
        // Plain assignment replaces any flags editIntent already had. Because the stored Intent
        // object itself is changed, every later use of this result sees these flags.
        editIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        // Sets the intent's data on each call, so the launched intent always targets this result's
        // contentUri.
        editIntent.data = contentUri
        context.startActivitySafely(editIntent)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeFloat(score)
        parcel.writeBundle(extras)
        parcel.writeParcelable(contentUri, flags)
        parcel.writeParcelable(thumbnailUri,flags)
        // mediaType is written as an Int and duration as a Long, matching readInt and readLong. A
        // width mismatch would shift both intents that follow.
        parcel.writeInt(mediaType)
        parcel.writeLong(duration)
        parcel.writeParcelable(editIntent,flags)
        parcel.writeParcelable(seeMoreIntent,flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GallerySearchResult> = Creator()
    }

    class Creator : Parcelable.Creator<GallerySearchResult> {
        /**
         * Reads back in write order. Every field except score, mediaType and duration passes
         * through a !! assertion, so a null bundle, URI or intent makes this throw.
         */
        override fun createFromParcel(parcel: Parcel): GallerySearchResult {
            return GallerySearchResult(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readFloat(),
                parcel.readBundle(GallerySearchResult::class.java.classLoader)!!,
                parcel.readParcelable<Uri>(GallerySearchResult::class.java.classLoader)!!,
                parcel.readParcelable<Uri>(GallerySearchResult::class.java.classLoader)!!,
                parcel.readInt(),
                parcel.readLong(),
                parcel.readParcelable<Intent>(GallerySearchResult::class.java.classLoader)!!,
                parcel.readParcelable<Intent>(GallerySearchResult::class.java.classLoader)!!
                )
        }

        override fun newArray(size: Int): Array<GallerySearchResult?> {
            return arrayOfNulls(size)
        }
    }

}
