/*
 * Carries a pressure reading with its unit and description, mapped from JSON keys by Gson, and
 * moves it through an Android Parcel. A nullable Double cannot be written directly, so
 * writeToParcel puts an int flag before it and createFromParcel checks that flag before reading
 * the value.
 */
package com.taltato.essential.search.data.model.essential

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PressureForEs(
    @SerializedName("Pressure")
    val pressure: Double?,

    @SerializedName("Pressure_Unit")
    val pressureUnit: String?,

    @SerializedName("Pressure_Des")
    val pressureDes: String?,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PressureForEs> =
            object : Parcelable.Creator<PressureForEs> {
                override fun createFromParcel(parcel: Parcel): PressureForEs {
                    return PressureForEs(
                        pressure = if (parcel.readInt() != 0) parcel.readDouble() else null,
                        pressureUnit = parcel.readString(),
                        pressureDes = parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<PressureForEs?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int = 0

    /**
     * For example, a pressure of 1013.2 writes 1 then 1013.2, while null writes only 0. The reader
     * then skips readDouble, so the two strings that follow still line up.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (pressure == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(pressure)
        }
        dest.writeString(pressureUnit)
        dest.writeString(pressureDes)
    }
}
