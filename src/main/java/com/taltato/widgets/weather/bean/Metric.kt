/*
 * A Gson-mapped temperature reading where only the numeric value is public, and that value may be
 * null.
 */
package com.taltato.widgets.weather.bean

import com.google.gson.annotations.SerializedName

data class Metric(
    @SerializedName("Unit")
    private val unit: String?,
    @SerializedName("UnitType")
    private val unitType: Int?,
    @SerializedName("Value")
    val value: Double?,
) {
}
