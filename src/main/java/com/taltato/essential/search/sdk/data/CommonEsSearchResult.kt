/*
 * Carries a search result's version, optional error type, meta string and extra Bundle across
 * processes as a Parcelable. writeToParcel and createFromParcel must keep the same order: version,
 * error flag with an optional enum name, meta, then bundle.
 */
package com.taltato.essential.search.sdk.data

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class CommonEsSearchResult(
    val version: Int = 2,
    val errorType: ErrorType? = null,
    val metaInfo: String? = null,
    val extra: Bundle? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(version)
        // A leading 0/1 flag marks whether an error type follows
        dest.run {
            if (errorType == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // The enum is stored by name and read back with valueOf, so both sides need the
                // same ErrorType constants, or reading throws IllegalArgumentException.
                writeString(errorType.name)
            }
        }
        dest.writeString(metaInfo)
        dest.writeBundle(extra)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CommonEsSearchResult> = CommonEsSearchResultCreator()
    }

    class CommonEsSearchResultCreator : Parcelable.Creator<CommonEsSearchResult> {
        override fun createFromParcel(parcel: Parcel): CommonEsSearchResult {
            return CommonEsSearchResult(
                version = parcel.readInt(),
                errorType = if (parcel.readInt() == 0) {
                    null
                } else {
                    ErrorType.valueOf(parcel.readString()!!)
                },
                metaInfo = parcel.readString(),
                extra = parcel.readBundle(CommonEsSearchResult::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<CommonEsSearchResult?> {
            return arrayOfNulls(size)
        }
    }
}
