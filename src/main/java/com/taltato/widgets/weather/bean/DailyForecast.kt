/*
 * Wraps one day's Gson-parsed temperature range and flattens its high and low into Doubles.
 */
package com.taltato.widgets.weather.bean

import com.google.gson.annotations.SerializedName

data class DailyForecast(
    @SerializedName("Temperature")
    private val temperature: TemperatureRange?,
) {
    /**
     * A missing range, bound or value reads as 0.0.
     */
    val maximumValue: Double
        get() = temperature?.maximum?.value ?: .0
    val minimumValue: Double
        get() = temperature?.minimum?.value ?: .0
}
