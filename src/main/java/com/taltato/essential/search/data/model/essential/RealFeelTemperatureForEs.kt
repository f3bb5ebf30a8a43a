/*
 * Carries a real-feel temperature and its description, mapped from JSON keys by Gson, and writes
 * it to an Android Parcel and back. A 0/1 presence flag comes before the nullable Int, so the
 * reader must take that flag first and read the value only when the flag is non-zero.
 */
package com.taltato.essential.search.data.model.essential

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RealFeelTemperatureForEs(
    @SerializedName("RealFeelTemperature")
    val realFeelTemperature: Int?,

    @SerializedName("RealFeelTemperature_Des")
    val realFeelTemperatureUnitDes: String?,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RealFeelTemperatureForEs> = object : Parcelable.Creator<RealFeelTemperatureForEs> {
            override fun createFromParcel(parcel: Parcel): RealFeelTemperatureForEs {
                return RealFeelTemperatureForEs(
                    realFeelTemperature = if (parcel.readInt() != 0) parcel.readInt() else null,
                    realFeelTemperatureUnitDes = parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<RealFeelTemperatureForEs?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * For example, 21 writes 1 then 21, while null writes only 0; the description string comes
     * next in both cases.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (realFeelTemperature == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(realFeelTemperature)
        }
        dest.writeString(realFeelTemperatureUnitDes)
    }
}
