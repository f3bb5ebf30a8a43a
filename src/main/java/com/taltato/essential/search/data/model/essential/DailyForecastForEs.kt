/*
 * Holds one day's forecast row. Gson fills it from JSON through the SerializedName keys, and it
 * travels between Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel
 * must keep the same field order: weekStr, icon, text, maximum, minimum, precipitation flag, then
 * probability. Each nullable number is sent as a presence int before its value, so the reader
 * knows whether a second int follows.
 */
package com.taltato.essential.search.data.model.essential

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class DailyForecastForEs(
    @SerializedName("WeekStr") var weekStr: String,
    @SerializedName("WeatherIcon") var weatherIcon: Int?,
    @SerializedName("WeatherText") var weatherText: String?,
    @SerializedName("TemperatureMaxValue") var temperatureMaxValue: Int?,
    @SerializedName("TemperatureMinValue") var temperatureMinValue: Int?,
    @SerializedName("HasPrecipitation") val hasPrecipitation: Boolean? = null,
    @SerializedName("PrecipitationProbability") val precipitationProbability: Int? = null,
) : Parcelable {
    /**
     * No file descriptors are written, so the content mask is 0.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(weekStr)
        // A value of 7 writes the ints 1 then 7, while null writes only 0, and createFromParcel
        // reads no value after a 0.
        if (weatherIcon != null) {
            dest.writeInt(1)
            dest.writeInt(weatherIcon!!)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(weatherText)
        if (temperatureMaxValue != null) {
            dest.writeInt(1)
            dest.writeInt(temperatureMaxValue!!)
        } else {
            dest.writeInt(0)
        }
        if (temperatureMinValue != null) {
            dest.writeInt(1)
            dest.writeInt(temperatureMinValue!!)
        } else {
            dest.writeInt(0)
        }
        // Two ints carry three states: a lone 0 for null, or 1 followed by 1 for true or 0 for
        // false.
        if (hasPrecipitation != null) {
            dest.writeInt(1)
            dest.writeInt(if (hasPrecipitation) 1 else 0)
        } else {
            dest.writeInt(0)
        }
        if (precipitationProbability != null) {
            dest.writeInt(1)
            dest.writeInt(precipitationProbability)
        } else {
            dest.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<DailyForecastForEs> {
        override fun createFromParcel(parcel: Parcel): DailyForecastForEs {
            // weekStr is non-null in the constructor, so a parcel holding a null string here fails
            // at the !! below.
            val weekStr = parcel.readString()
            val weatherIcon = if (parcel.readInt() != 0) parcel.readInt() else null
            val weatherText = parcel.readString()
            val temperatureMaxValue = if (parcel.readInt() != 0) parcel.readInt() else null
            val temperatureMinValue = if (parcel.readInt() != 0) parcel.readInt() else null
            // A present flag gives true only when the second int is nonzero.
            val hasPrecipitation = if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            val precipitationProbability = if (parcel.readInt() != 0) parcel.readInt() else null
            return DailyForecastForEs(
                weekStr!!,
                weatherIcon,
                weatherText,
                temperatureMaxValue,
                temperatureMinValue,
                hasPrecipitation,
                precipitationProbability
            )
        }

        override fun newArray(size: Int): Array<DailyForecastForEs?> {
            return arrayOfNulls(size)
        }
    }
}
