/*
 * Holds one hourly forecast entry parsed by Gson and flattened into a Parcel field by field.
 * Strings are written directly. Each nullable Int or Boolean gets a presence marker, followed by
 * the value only when it is present. Because of this, the Creator must read the fields in exactly
 * the order writeToParcel writes them.
 */
package com.taltato.essential.search.data.model.essential

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class HourlyForecastForEs(
    @SerializedName("HourlyStr") var hourlyStr: String?,
    @SerializedName("WeatherIcon") val weatherIcon: Int?,
    @SerializedName("WeatherText") val weatherText: String?,
    @SerializedName("TemperatureValue") var temperatureValue: Int?,
    @SerializedName("HasPrecipitation") val hasPrecipitation: Boolean? = null,
    @SerializedName("PrecipitationProbability") val precipitationProbability: Int? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(hourlyStr)
        // Each nullable number is preceded by a 0/1 presence marker
        val weatherIcon = weatherIcon
        if (weatherIcon == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(weatherIcon)
        }
        dest.writeString(weatherText)
        // temperatureValue is a var, so it is copied into a local to let the null check smart-cast
        // it to Int.
        val temperatureValue = temperatureValue
        if (temperatureValue == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(temperatureValue)
        }
        val hasPrecipitation = hasPrecipitation
        if (hasPrecipitation == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The Boolean is stored as an Int, 1 for true and 0 for false, so a present false puts
            // two ints on the wire: 1 and then 0.
            dest.writeInt(if (hasPrecipitation) 1 else 0)
        }
        val precipitationProbability = precipitationProbability
        if (precipitationProbability == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(precipitationProbability)
        }
    }

    class Creator : Parcelable.Creator<HourlyForecastForEs> {
        /**
         * Kotlin evaluates these arguments left to right. A marker of 0 yields null without
         * consuming a value; otherwise the next int is read, and for the Boolean any nonzero value
         * becomes true.
         */
        override fun createFromParcel(parcel: Parcel) = HourlyForecastForEs(
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt()
        )

        override fun newArray(size: Int) = arrayOfNulls<HourlyForecastForEs>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HourlyForecastForEs> = Creator()
    }
}
