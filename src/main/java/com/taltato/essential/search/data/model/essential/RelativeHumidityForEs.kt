/*
 * Carries a relative humidity value and its description, mapped from JSON keys by Gson, and moves
 * it through an Android Parcel. The nullable Int is written behind a 0/1 presence flag, and
 * createFromParcel reads the flag before it reads the number.
 */
package com.taltato.essential.search.data.model.essential

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RelativeHumidityForEs(
    @SerializedName("RelativeHumidity")
    val relativeHumidity: Int?,

    @SerializedName("RelativeHumidity_Des")
    val relativeHumidityDes: String?,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RelativeHumidityForEs> =
            object : Parcelable.Creator<RelativeHumidityForEs> {
                override fun createFromParcel(parcel: Parcel): RelativeHumidityForEs {
                    return RelativeHumidityForEs(
                        relativeHumidity = if (parcel.readInt() != 0) parcel.readInt() else null,
                        relativeHumidityDes = parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<RelativeHumidityForEs?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * For example, 65 writes 1 then 65, while null writes 0 alone. Reading the flag as if it were
     * the value would shift every later field in the parcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (relativeHumidity == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(relativeHumidity)
        }
        dest.writeString(relativeHumidityDes)
    }
}
