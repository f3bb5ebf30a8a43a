/*
 * Wraps the nullable metric reading from which CurrentCondition takes its temperature.
 */
package com.taltato.widgets.weather.bean

import com.google.gson.annotations.SerializedName

data class SimpleTemperature(
    @SerializedName("Metric")
    val metric: Metric?,
) {
}
