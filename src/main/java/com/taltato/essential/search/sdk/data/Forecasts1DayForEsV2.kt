package com.taltato.essential.search.sdk.data

import androidx.annotation.Keep
import f4.c_2

@Keep
data class Forecasts1DayForEsV2(
    @c_2("SunRise") val sunRise: String? = null,
    @c_2("SunSet") val sunSet: String? = null,
    @c_2("temperatureMaxValue") var temperatureMaxValue: Int? = null,
    @c_2("TemperatureMinValue") var temperatureMinValue: Int? = null,
    @c_2("type") override var type: String = "Forecasts1DayForEsV2",
) : WeatherData {
    override fun updateMemberType() {
        type = Forecasts1DayForEsV2::class.java.simpleName
    }
}
