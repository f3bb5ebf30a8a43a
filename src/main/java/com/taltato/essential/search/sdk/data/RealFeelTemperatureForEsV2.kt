/*
 * Holds a Gson-mapped real-feel temperature and its description as one WeatherData variant, with
 * null for any field the JSON leaves out.
 */
package com.taltato.essential.search.sdk.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RealFeelTemperatureForEsV2(
    @SerializedName("RealFeelTemperature") val realFeelTemperature: Int? = null,
    @SerializedName("RealFeelTemperature_Des") val realFeelTemperatureUnitDes: String? = null,
    @SerializedName("type") override var type: String = "RealFeelTemperatureForEsV2"
) : WeatherData {
    /**
     * Resets type to the runtime class simple name, which equals the default tag, so any other tag
     * set earlier is replaced.
     */
    override fun updateMemberType() {
        type = RealFeelTemperatureForEsV2::class.java.simpleName
    }
}
