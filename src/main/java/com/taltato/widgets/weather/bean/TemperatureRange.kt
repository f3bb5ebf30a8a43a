package com.taltato.widgets.weather.bean

import com.google.gson.annotations.SerializedName

/**
 * Pairs a day's nullable maximum and minimum readings, which DailyForecast flattens into Doubles.
 */
data class TemperatureRange(
    @SerializedName("Maximum")
    val maximum: SimpleMaximum?,
    @SerializedName("Minimum")
    val minimum: SimpleMinimum?,
) {
}
