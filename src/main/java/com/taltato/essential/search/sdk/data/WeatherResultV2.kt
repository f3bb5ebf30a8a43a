package com.taltato.essential.search.sdk.data

import androidx.annotation.Keep
import f4.c_2

/**
 * Status defaults to -1; weather holds any WeatherData, told apart by its own type.
 */
@Keep
data class WeatherResultV2(
    @c_2("Location")
    val location: LocationForEsV2? = null,
    @c_2("Weather")
    val weather: WeatherData? = null,
    @c_2("Status")
    val status: Int = -1,
    @c_2("type")
    override var type: String = "WeatherResultV2"
) : EssentialDataModelsV2
