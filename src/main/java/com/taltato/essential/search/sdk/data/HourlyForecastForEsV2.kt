/*
 * Describes one hourly forecast entry with its time label, icon, text, temperature and
 * precipitation; Hourly12ForecastForEsV2 keeps these entries in a list and calls their
 * updateMemberType.
 */
package com.taltato.essential.search.sdk.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class HourlyForecastForEsV2(
    @SerializedName("HourlyStr") var hourlyStr: String? = null,
    @SerializedName("WeatherIcon") val weatherIcon: Int? = null,
    @SerializedName("WeatherText") val weatherText: String? = null,
    @SerializedName("TemperatureValue") var temperatureValue: Int? = null,
    @SerializedName("HasPrecipitation") val hasPrecipitation: Boolean? = null,
    @SerializedName("PrecipitationProbability") val precipitationProbability: Int? = null,
    @SerializedName("type") override var type: String = "HourlyForecastForEsV2",
) : WeatherData {
    /**
     * The simple class name equals the default type, so this undoes any different type string that
     * came in from the JSON.
     */
    override fun updateMemberType() {
        type = HourlyForecastForEsV2::class.java.simpleName
    }
}
