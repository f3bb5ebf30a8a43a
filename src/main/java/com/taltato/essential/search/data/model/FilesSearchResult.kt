/*
 * Holds one file search result and lets it be sent through a Parcel and opened. The common
 * SearchResult fields are written first, then eventUri, then the FileInfoDetails payload, and
 * Creator.createFromParcel reads them back in exactly that order. The payload is written by its
 * own writeToParcel and read back through parcelize's creator lookup. gotoDetail packs the file's
 * path, eventUri and MIME type into a FileOpenParams and starts an intent limited to one fixed
 * package.
 */
package com.taltato.essential.search.data.model

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import app.util2.startActivitySafely
import kotlinx.parcelize.parcelableCreator

@Keep
data class FilesSearchResult(
    override val id: String,
    override val title: String,
    override val subtitle: String?,
    override val icon: Bitmap?,
    override val score: Float,
    override val extras: Bundle = Bundle(),
    val eventUri: Uri,
    val data: FileInfoDetails
) : SearchResult, Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FilesSearchResult> = Creator()
    }

    class Creator : Parcelable.Creator<FilesSearchResult> {
        /**
         * The read order must mirror writeToParcel field for field, or every later read is
         * shifted. Only subtitle and icon are allowed to be null here, and any other missing value
         * fails its !! assertion.
         */
        override fun createFromParcel(parcel: Parcel): FilesSearchResult {
            return FilesSearchResult(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readParcelable(FilesSearchResult::class.java.classLoader),
                parcel.readFloat(),
                parcel.readBundle(FilesSearchResult::class.java.classLoader)!!,
                parcel.readParcelable<Uri>(FilesSearchResult::class.java.classLoader)!!,
                parcelableCreator<FileInfoDetails>().createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<FilesSearchResult?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override val type: SearchType
        get() = SearchType.FILES

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(subtitle)
        parcel.writeParcelable(icon, flags)
        parcel.writeFloat(score)
        parcel.writeBundle(extras)
        parcel.writeParcelable(eventUri, flags)
        // Writes data inline without a class name, which is why the read side has to name
        // FileInfoDetails explicitly.
        data.writeToParcel(parcel, flags)
    }

    override fun gotoDetail(context: Context) {
        // setPackage limits which app can handle the intent to the one named package.
        val intent = Intent("nothing.search.action.FILE_OPEN").apply {
            setPackage("com.taltato.universal.search")
        }
        val bundle = Bundle()
        // Only path and mimeType from data travel with the intent, together with eventUri. A
        // receiver has to read the FileOpenParams back under this same key.
        bundle.putParcelable("start-activity-param", FileOpenParams(data.path, eventUri, data.mimeType))

        intent.putExtras(bundle)
        context.startActivitySafely(intent)
    }

}
