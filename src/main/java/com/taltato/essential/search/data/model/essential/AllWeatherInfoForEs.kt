/*
 * Bundles five optional weather sections that Gson fills from their JSON keys, and makes the
 * bundle Parcelable. writeToParcel writes each section as an int flag, 0 for null and 1 for
 * present. A present section is followed by its own parcel data. createFromParcel reads the five
 * flags in the same order and passes the parcel to each section's CREATOR. The two sides must stay
 * in step: reordering, adding or dropping a section on only one side shifts every later read.
 */
package com.taltato.essential.search.data.model.essential

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class AllWeatherInfoForEs(
    @SerializedName("CurrentConditions")
    val currentConditions: CurrentConditionsForEs?,
    @SerializedName("Forecasts1Day")
    val forecasts1Day: Forecasts1DayForEs?,
    @SerializedName("AirQuality")
    val airQuality: AirQualityForEs?,
    @SerializedName("10DailyForecast")
    val daily10Forecast: Daily10ForecastEs?,
    @SerializedName("12hourlyForecast")
    val hourly12ForecastForEs: Hourly12ForecastForEs?,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (currentConditions == null) dest.writeInt(0) else {
            dest.writeInt(1)
            // The nested section writes its fields into this same parcel. Its CREATOR must
            // therefore consume exactly what it wrote, or the next flag is read from the wrong
            // position.
            currentConditions.writeToParcel(dest, flags)
        }
        if (forecasts1Day == null) dest.writeInt(0) else {
            dest.writeInt(1)
            forecasts1Day.writeToParcel(dest, flags)
        }
        if (airQuality == null) dest.writeInt(0) else {
            dest.writeInt(1)
            airQuality.writeToParcel(dest, flags)
        }
        if (daily10Forecast == null) dest.writeInt(0) else {
            dest.writeInt(1)
            daily10Forecast.writeToParcel(dest, flags)
        }
        if (hourly12ForecastForEs == null) dest.writeInt(0) else {
            dest.writeInt(1)
            hourly12ForecastForEs.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AllWeatherInfoForEs> {
            override fun createFromParcel(parcel: Parcel): AllWeatherInfoForEs {
                // Kotlin evaluates these constructor arguments left to right, so the flags and
                // sections are read in the same order they were written above.
                return AllWeatherInfoForEs(
                    if (parcel.readInt() == 0) null else CurrentConditionsForEs.CREATOR.createFromParcel(
                        parcel
                    ),
                    if (parcel.readInt() == 0) null else Forecasts1DayForEs.CREATOR.createFromParcel(
                        parcel
                    ),
                    if (parcel.readInt() == 0) null else AirQualityForEs.CREATOR.createFromParcel(
                        parcel
                    ),
                    if (parcel.readInt() == 0) null else Daily10ForecastEs.CREATOR.createFromParcel(
                        parcel
                    ),
                    if (parcel.readInt() == 0) null else Hourly12ForecastForEs.CREATOR.createFromParcel(
                        parcel
                    ),
                )
            }

            override fun newArray(size: Int): Array<AllWeatherInfoForEs?> {
                return arrayOfNulls(size)
            }
        }
    }
}
