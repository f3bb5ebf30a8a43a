/*
 * Groups the current-conditions, one-day, air-quality, ten-day and twelve-hour weather sections
 * into one Gson-mapped record, and any of them may be absent. updateMemberType passes down to
 * every section that is present, so each nested type tag is reset along with this record's own.
 */
package com.taltato.essential.search.sdk.data

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class AllWeatherInfoForEsV2(
    @SerializedName("CurrentConditions")
    val currentConditions: CurrentConditionsForEsV2? = null,
    @SerializedName("Forecasts1Day")
    val forecasts1Day: Forecasts1DayForEsV2? = null,
    @SerializedName("AirQuality")
    val airQuality: AirQualityForEsV2? = null,
    @SerializedName("10DailyForecast")
    val daily10Forecast: Daily10ForecastEsV2? = null,
    @SerializedName("12hourlyForecast")
    val hourly12ForecastForEs: Hourly12ForecastForEsV2? = null,
    @SerializedName("type")
    override var type: String = "AllWeatherInfoForEsV2"
) : WeatherData {

    override fun updateMemberType() {
        // The safe calls skip missing sections, so a partial response only has its present parts
        // retagged.
        currentConditions?.updateMemberType()
        forecasts1Day?.updateMemberType()
        airQuality?.updateMemberType()
        daily10Forecast?.updateMemberType()
        hourly12ForecastForEs?.updateMemberType()
        type = AllWeatherInfoForEsV2::class.java.simpleName
    }
}
