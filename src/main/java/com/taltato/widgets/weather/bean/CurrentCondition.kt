/*
 * Holds one current weather reading parsed by Gson, and exposes its metric temperature as a plain
 * Double.
 */
package com.taltato.widgets.weather.bean

import com.google.gson.annotations.SerializedName

data class CurrentCondition(
    @SerializedName("MobileLink")
    val mobileLink: String?,
    @SerializedName("Temperature")
    private val temperature: SimpleTemperature?,
    @SerializedName("WeatherIcon")
    val weatherIcon: Int,
    @SerializedName("WeatherText")
    val weatherText: String?,
) {
    /**
     * Falls back to 0.0 when the temperature, its metric or its value is missing.
     */
    val temperatureValue: Double
        get() = temperature?.metric?.value ?: .0
}
