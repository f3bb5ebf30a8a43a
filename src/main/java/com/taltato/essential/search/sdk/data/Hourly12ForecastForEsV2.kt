/*
 * Groups hourly forecasts under a headline, and stamps type on each entry and then on itself.
 */
package com.taltato.essential.search.sdk.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Hourly12ForecastForEsV2(
    @SerializedName("headline") var headline: String? = null,
    @SerializedName("10DailyForecast") val dailyForecastList: List<HourlyForecastForEsV2>,
    @SerializedName("type") override var type: String = "Hourly12ForecastForEsV2",
) : WeatherData {
    /**
     * The list has no default, so Gson can build this object without the constructor and leave it
     * null; the safe call then skips it.
     */
    override fun updateMemberType() {
        dailyForecastList?.forEach { it.updateMemberType() }
        type = Hourly12ForecastForEsV2::class.java.simpleName
    }
}
