/*
 * Maps one forecast day from Gson JSON. Kotlin callers must pass weekStr, the only field with no
 * default. It has no nested objects, so updateMemberType sets only its own tag.
 */
package com.taltato.essential.search.sdk.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DailyForecastForEsV2(
    @SerializedName("WeekStr")
    var weekStr: String,
    @SerializedName("WeatherIcon")
    var weatherIcon: Int? = null,
    @SerializedName("WeatherText")
    var weatherText: String? = null,
    @SerializedName("TemperatureMaxValue")
    var temperatureMaxValue: Int? = null,   //最高气温
    @SerializedName("TemperatureMinValue")
    var temperatureMinValue: Int? = null,  //最低气温
    @SerializedName("HasPrecipitation")
    val hasPrecipitation: Boolean? = null,       //是否有降水
    @SerializedName("PrecipitationProbability")
    val precipitationProbability: Int? = null,
    @SerializedName("type")
    override var type: String = "DailyForecastForEsV2"
) : WeatherData {

    /**
     * Daily10ForecastEsV2 calls this for each list entry. It sets the tag to this class's simple
     * name, which is the same string as the default.
     */
    override fun updateMemberType() {
        type = DailyForecastForEsV2::class.java.simpleName
    }
}
