package com.taltato.essential.search.sdk.data

import androidx.annotation.Keep
import f4.c_2

@Keep
data class PressureForEsV2(
    @c_2("Pressure") val pressure: Double? = null,
    @c_2("Pressure_Unit") val pressureUnit: String? = null,
    @c_2("Pressure_Des") val pressureDes: String? = null,
    @c_2("type") override var type: String = "PressureForEsV2"
) : WeatherData {

    override fun updateMemberType() {
        type = PressureForEsV2::class.java.simpleName
    }
}
