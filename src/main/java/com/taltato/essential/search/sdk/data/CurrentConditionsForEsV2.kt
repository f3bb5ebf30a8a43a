/*
 * Holds current weather conditions as a Gson-mapped data class for WeatherData, with every reading
 * nullable and defaulting to null. Calling updateMemberType on it tags the whole object tree: each
 * non-null nested reading object is asked to set its own type tag, and then this object sets its
 * own.
 */
package com.taltato.essential.search.sdk.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CurrentConditionsForEsV2(
    @SerializedName("Current_Temperature")
    var currentTemperature: Int? = null,
    @SerializedName("WeatherIcon")
    var weatherIcon: Int? = null,
    @SerializedName("WeatherText")
    var weatherText: String? = null,
    @SerializedName("Real_Feel_Temperature")
    var realFeelTemperature: RealFeelTemperatureForEsV2? = null,
    @SerializedName("RelativeHumidity")
    val relativeHumidity: RelativeHumidityForEsV2? = null,
    @SerializedName("UVIndex")
    var uvIndex: UVIndexForEsV2? = null,
    @SerializedName("WindSpeed")
    val windSpeed: WindSpeedForEsV2? = null,
    @SerializedName("Visibility")
    val visibility: VisibilityForEsV2? = null,
    @SerializedName("Pressure")
    val pressure: PressureForEsV2? = null,

    @SerializedName("type")
    override var type: String = "CurrentConditionsForEsV2" // 设置默认值
) : WeatherData {
    override fun updateMemberType() {

        realFeelTemperature?.updateMemberType()
        relativeHumidity?.updateMemberType()
        uvIndex?.updateMemberType()
        windSpeed?.updateMemberType()
        visibility?.updateMemberType()
        pressure?.updateMemberType()
        // The tag is set after the nested calls, and null members are skipped by the safe calls;
        // the string matches the default because @Keep keeps the class name through shrinking.
        type = CurrentConditionsForEsV2::class.java.simpleName
    }

}
