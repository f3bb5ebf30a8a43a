package com.taltato.essential.search.sdk.data

import androidx.annotation.Keep
import f4.c_2

/**
 * Every field except type may be null, so consumers must handle a missing icon, text, temperature
 * or precipitation value.
 */
@Keep
data class HourlyForecastForEsV2(
    @c_2("HourlyStr") var hourlyStr: String? = null,
    @c_2("WeatherIcon") val weatherIcon: Int? = null,
    @c_2("WeatherText") val weatherText: String? = null,
    @c_2("TemperatureValue") var temperatureValue: Int? = null,
    @c_2("HasPrecipitation") val hasPrecipitation: Boolean? = null,
    @c_2("PrecipitationProbability") val precipitationProbability: Int? = null,
    @c_2("type") override var type: String = "HourlyForecastForEsV2",
) : WeatherData {
    override fun updateMemberType() {
        type = HourlyForecastForEsV2::class.java.simpleName
    }
}
