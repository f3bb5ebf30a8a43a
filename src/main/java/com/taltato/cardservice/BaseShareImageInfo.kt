/*
 * Holds share image details and flattens them into a Parcel so they can be passed between
 * components or processes. writeToParcel and CREATOR.createFromParcel must handle the five strings
 * in the same order, because a Parcel stores values by position and has no field names.
 */
package com.taltato.cardservice

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class BaseShareImageInfo(
    @SerializedName("shareId") private val shareId: String,
    @SerializedName("shareLocation") private val shareLocation: String?,
    @SerializedName("userLocation") private val location: String?,
    @SerializedName("userId") private val userId: String?,
    @SerializedName("s3Region") private val s3Region: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            // Written first because createFromParcel reads it first and requires it to be
            // non-null.
            writeString(shareId)
            writeString(shareLocation)
            writeString(location)
            writeString(userId)
            writeString(s3Region)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BaseShareImageInfo> {
        override fun createFromParcel(parcel: Parcel): BaseShareImageInfo {
            // A null shareId in the parcel makes the !! throw NullPointerException; the other four
            // values may come back null.
            return BaseShareImageInfo(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<BaseShareImageInfo?> {
            return arrayOfNulls(size)
        }
    }
}
