/*
 * Carries wind speed, wind direction in degrees, speed unit and description. Gson fills these from
 * the annotated JSON keys, and they are passed through a Parcel, where createFromParcel reads the
 * fields back in the order writeToParcel writes them.
 */
package com.taltato.essential.search.data.model.essential

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class WindSpeedForEs(
    @SerializedName("WindSpeed") val windSpeed: Int?,
    @SerializedName("Wind_Direction_Degrees") val windDirectionDegrees: Int?,
    @SerializedName("Wind_Speed_Unit") val windSpeedUnit: String?,
    @SerializedName("WindSpeed_Des") val windSpeedDes: String?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Each nullable Int gets its own 0/1 flag, so speed 12 with no direction is written as 1,
        // 12, 0, then the two strings.
        if (windSpeed == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(windSpeed)
        }

        if (windDirectionDegrees == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(windDirectionDegrees)
        }

        dest.writeString(windSpeedUnit)
        dest.writeString(windSpeedDes)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WindSpeedForEs> {
            override fun createFromParcel(parcel: Parcel): WindSpeedForEs {
                return WindSpeedForEs(
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<WindSpeedForEs?> {
                return arrayOfNulls(size)
            }
        }
    }
}
