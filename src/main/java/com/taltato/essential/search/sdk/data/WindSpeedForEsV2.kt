package com.taltato.essential.search.sdk.data

import androidx.annotation.Keep
import f4.c_2

@Keep
data class WindSpeedForEsV2(
    @c_2("WindSpeed")
    val windSpeed: Int? = null,
    @c_2("Wind_Direction_Degrees")
    val windDirectionDegrees: Int? = null,
    @c_2("Wind_Speed_Unit")
    val windSpeedUnit: String? = null,
    @c_2("WindSpeed_Des")
    val windSpeedDes: String? = null,
    @c_2("type")
    override var type: String = "WindSpeedForEsV2"
) : WeatherData {
    override fun updateMemberType() {
        // Resets type to the class's simple name, which is the same string as the constructor
        // default.
        this.type = WindSpeedForEsV2::class.java.simpleName
    }

}
