/*
 * Top-level Gson response that holds the forecast and condition lists but exposes only the first
 * entry of each.
 */
package com.taltato.widgets.weather.bean

import com.google.gson.annotations.SerializedName

data class RemoteWeatherInfo(
    @SerializedName("DailyForecasts")
    private val dailyForecasts: List<DailyForecast>?,
    @SerializedName("Currentconditions")
    private val currentConditions: List<CurrentCondition>?,
) {
    val currentCondition: CurrentCondition?
        get() = currentConditions?.firstOrNull()
    val dailyForecast: DailyForecast?
        get() = dailyForecasts?.firstOrNull()

    /**
     * Both checks are false for a null list and an empty list alike, because firstOrNull returns
     * null in either case.
     */
    fun hasCurrentCondition() = currentCondition != null
    fun hasDailyForecast() = dailyForecast != null
}
