package com.taltato.essential.search.sdk.data

import androidx.annotation.Keep
import f4.c_2

@Keep
data class Hourly12ForecastForEsV2(
    @c_2("headline") var headline: String? = null,
    @c_2("10DailyForecast") val dailyForecastList: List<HourlyForecastForEsV2>,
    @c_2("type") override var type: String = "Hourly12ForecastForEsV2",
) : WeatherData {
    override fun updateMemberType() {
        // Retags every nested hourly entry too, so the whole tree carries type names, not only
        // this container.
        dailyForecastList.forEach { it.updateMemberType() }
        type = Hourly12ForecastForEsV2::class.java.simpleName
    }
}
