package com.taltato.essential.search.sdk.data

import androidx.annotation.Keep
import f4.c_2

@Keep
data class RealFeelTemperatureForEsV2(
    @c_2("RealFeelTemperature") val realFeelTemperature: Int? = null,
    @c_2("RealFeelTemperature_Des") val realFeelTemperatureUnitDes: String? = null,
    @c_2("type") override var type: String = "RealFeelTemperatureForEsV2"
) : WeatherData {
    override fun updateMemberType() {
        type = RealFeelTemperatureForEsV2::class.java.simpleName
    }
}
