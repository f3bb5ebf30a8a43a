/*
 * Wraps one weather response as an EssentialDataModelsV2: a location, one WeatherData variant and
 * a status code. Status falls back to -1 when not supplied.
 */
package com.taltato.essential.search.sdk.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class WeatherResultV2(
    @SerializedName("Location")
    val location: LocationForEsV2? = null,
    @SerializedName("Weather")
    val weather: WeatherData? = null,
    @SerializedName("Status")
    val status: Int = -1,
    @SerializedName("type")
    override var type: String = "WeatherResultV2"
) : EssentialDataModelsV2
