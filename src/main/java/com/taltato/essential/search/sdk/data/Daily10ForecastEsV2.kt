/*
 * Wraps a headline and a list of daily forecasts. updateMemberType sets the type tag on every list
 * entry, then on the wrapper.
 */
package com.taltato.essential.search.sdk.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Daily10ForecastEsV2(
    @SerializedName("headline")
    var headline: String? = null,  //标题，如10日内天气提醒

    @SerializedName("10DailyForecast")
    val dailyForecastList: List<DailyForecastForEsV2> = emptyList(),
    @SerializedName("type")
    override var type: String = "Daily10ForecastEsV2"
) : WeatherData {

    override fun updateMemberType() {
        // The list defaults to empty, so a missing list goes straight to setting the wrapper's
        // tag.
        if ((dailyForecastList?.size ?: 0) > 0) {
            dailyForecastList.forEach {
                it.updateMemberType()
            }
        }
        type = Daily10ForecastEsV2::class.java.simpleName
    }
}
