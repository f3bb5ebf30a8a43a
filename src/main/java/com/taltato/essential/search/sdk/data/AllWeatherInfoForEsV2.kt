package com.taltato.essential.search.sdk.data

import androidx.annotation.Keep

import f4.c_2

@Keep
data class AllWeatherInfoForEsV2(
    @c_2("CurrentConditions")
    val currentConditions: CurrentConditionsForEsV2? = null,
    @c_2("Forecasts1Day")
    val forecasts1Day: Forecasts1DayForEsV2? = null,
    @c_2("AirQuality")
    val airQuality: AirQualityForEsV2? = null,
    @c_2("10DailyForecast")
    val daily10Forecast: Daily10ForecastEsV2? = null,
    @c_2("12hourlyForecast")
    val hourly12ForecastForEs: Hourly12ForecastForEsV2? = null,
    @c_2("type")
    override var type: String = "AllWeatherInfoForEsV2"
) : WeatherData {

    /**
     * Refreshes each non-null nested part first, so the whole tree gets its type tags reset.
     * Absent parts are skipped.
     */
    override fun updateMemberType() {
        currentConditions?.updateMemberType()
        forecasts1Day?.updateMemberType()
        airQuality?.updateMemberType()
        daily10Forecast?.updateMemberType()
        hourly12ForecastForEs?.updateMemberType()
        type = AllWeatherInfoForEsV2::class.java.simpleName
    }
}
