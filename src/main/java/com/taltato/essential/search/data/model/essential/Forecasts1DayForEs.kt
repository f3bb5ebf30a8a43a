/*
 * Holds sunrise, sunset and the day's temperature range. Gson reads it from JSON, and it travels
 * between Android components as a Parcelable. Both sun times go as strings that may be null. Each
 * temperature goes as a presence int, followed by its value only when present, and
 * createFromParcel reads in exactly this order.
 */
package com.taltato.essential.search.data.model.essential

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * Gson fills temperatureMaxValue from either the key temperatureMaxValue or TemperatureMaxValue,
 * while the minimum accepts only TemperatureMinValue.
 */
@Keep
data class Forecasts1DayForEs(
    @SerializedName("SunRise") val sunRise: String?,
    @SerializedName("SunSet") val sunSet: String?,
    @SerializedName(value = "temperatureMaxValue", alternate = ["TemperatureMaxValue"]) var temperatureMaxValue: Int?,
    @SerializedName("TemperatureMinValue") var temperatureMinValue: Int?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(sunRise)
        dest.writeString(sunSet)
        // A maximum of 25 writes 1 then 25, and null writes only 0.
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
    }

    companion object CREATOR : Parcelable.Creator<Forecasts1DayForEs> {
        override fun createFromParcel(parcel: Parcel): Forecasts1DayForEs {
            val sunRise = parcel.readString()
            val sunSet = parcel.readString()
            val temperatureMaxValue = if (parcel.readInt() != 0) parcel.readInt() else null
            val temperatureMinValue = if (parcel.readInt() != 0) parcel.readInt() else null
            return Forecasts1DayForEs(
                sunRise,
                sunSet,
                temperatureMaxValue,
                temperatureMinValue
            )
        }

        override fun newArray(size: Int): Array<Forecasts1DayForEs?> {
            return arrayOfNulls(size)
        }
    }
}
