/*
 * Carries a UV index value with its text and description. Gson fills it from the JSON keys in the
 * annotations, and it passes between Android components as a Parcelable whose writer and CREATOR
 * handle the three fields in the same order.
 */
package com.taltato.essential.search.data.model.essential

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class UVIndexForEs(
    @SerializedName("UVIndex") val uvIndex: Int?,
    @SerializedName("UVIndexText") val uvIndexText: String?,
    @SerializedName("UVIndex_Des") val uvIndexDes: String?
) : Parcelable {
    override fun describeContents(): Int { return 0 }
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A 0 flag stands for a null index and no value follows it, so index 7 is written as 1
        // then 7.
        if (uvIndex == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(uvIndex)
        }
        dest.writeString(uvIndexText)
        dest.writeString(uvIndexDes)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UVIndexForEs> {
            override fun createFromParcel(parcel: Parcel) = UVIndexForEs(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString()
            )

            override fun newArray(size: Int): Array<UVIndexForEs?> = arrayOfNulls(size)
        }
    }
}
