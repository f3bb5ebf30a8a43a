/*
 * Carries a one-day forecast as a WeatherData entry: sunrise, sunset and the temperature range.
 */
package com.taltato.essential.search.sdk.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The maximum temperature is read from either key spelling, and Gson writes it back under
 * temperatureMaxValue.
 */
@Keep
data class Forecasts1DayForEsV2(
    @SerializedName("SunRise") val sunRise: String? = null,
    @SerializedName("SunSet") val sunSet: String? = null,
    @SerializedName(value = "temperatureMaxValue", alternate = ["TemperatureMaxValue"]) var temperatureMaxValue: Int? = null,
    @SerializedName("TemperatureMinValue") var temperatureMinValue: Int? = null,
    @SerializedName("type") override var type: String = "Forecasts1DayForEsV2",
) : WeatherData {
    /**
     * Sets type back to the class's simple name, replacing any other type value the JSON supplied.
     */
    override fun updateMemberType() {
        type = Forecasts1DayForEsV2::class.java.simpleName
    }
}
