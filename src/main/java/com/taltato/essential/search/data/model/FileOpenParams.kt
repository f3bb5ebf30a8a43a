/*
 * Describes which file to open, by path, event URI and optional MIME type, and carries that
 * description across a Parcel. writeToParcel and Creator.createFromParcel must handle the fields
 * in the same order: path, then eventUri, then mimeType.
 */
package com.taltato.essential.search.data.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class FileOpenParams(
    val path: String,
    val eventUri: Uri,
    val mimeType:String?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FileOpenParams> = Creator()
    }

    class Creator : Parcelable.Creator<FileOpenParams> {
        /**
         * Reads the fields back in the order writeToParcel wrote them. A null path or eventUri
         * makes the !! assertion throw, while mimeType may come back as null.
         */
        override fun createFromParcel(parcel: Parcel): FileOpenParams {
            return FileOpenParams(
                parcel.readString()!!,
                parcel.readParcelable<Uri>(FileOpenParams::class.java.classLoader)!!,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<FileOpenParams?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
        parcel.writeParcelable(eventUri, flags)
        parcel.writeString(mimeType)
    }
}
