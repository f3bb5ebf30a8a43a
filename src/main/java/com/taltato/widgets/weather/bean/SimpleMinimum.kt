/*
 * The Gson-mapped lower bound of a daily temperature range, of which DailyForecast reads only the
 * nullable value.
 */
package com.taltato.widgets.weather.bean

import com.google.gson.annotations.SerializedName

data class SimpleMinimum(
    @SerializedName("Unit")
    private val unit: String?,
    @SerializedName("UnitType")
    private val unitType: Int?,
    @SerializedName("Value")
    val value: Double?,
) {
}
