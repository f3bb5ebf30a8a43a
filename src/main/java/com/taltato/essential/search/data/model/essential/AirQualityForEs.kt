/*
 * Holds one air-quality reading that Gson fills from the JSON keys Category, OverallPlumeLabsIndex
 * and AirQuality_Des, and passes it between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must handle the same fields in the same order: category, then a
 * presence flag with the index, then the description.
 */
package com.taltato.essential.search.data.model.essential

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class AirQualityForEs(
    @SerializedName("Category")
    var category: String?,
    @SerializedName("OverallPlumeLabsIndex")
    var overallPlumeLabsIndex: Int?,
    @SerializedName("AirQuality_Des")
    var airQualityDes: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(category)
        // A 0 flag marks a null index. A 1 flag is followed by the value, so a real index of 0
        // still comes back as 0 and not as null.
        if (overallPlumeLabsIndex == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(overallPlumeLabsIndex!!)
        }
        dest.writeString(airQualityDes)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AirQualityForEs> {
            override fun createFromParcel(parcel: Parcel): AirQualityForEs {
                return AirQualityForEs(
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<AirQualityForEs?> {
                return arrayOfNulls(size)
            }
        }
    }
}
