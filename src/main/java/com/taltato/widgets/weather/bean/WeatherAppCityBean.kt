package com.taltato.widgets.weather.bean

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/**
 * lastUpdateTime defaults to the moment the object is built.
 */
data class WeatherAppCityBean(
    @SerializedName("country")
    private val country: String?,
    @SerializedName("city")
    private val city: String?,
    @SerializedName("locationKey")
    private val locationKey: String,
    @SerializedName("lastUpdateTime")
    private val lastUpdateTime: Long = System.currentTimeMillis()
) {

    companion object {
        // Serializes the city of the given settings to JSON, or returns "" when there are none.
        fun toJson(data: WeatherSettingData?): String {
            return data?.run {
                // lastUpdateTime is left to its default, so it records the time of this call.
                Gson().toJson(WeatherAppCityBean(countryName, locationName, locationKey))
            } ?: ""
        }
    }
}
