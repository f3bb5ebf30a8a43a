/*
 * Maps a pressure reading, its unit and its description from JSON, plus a resettable type tag.
 */
package com.taltato.essential.search.sdk.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PressureForEsV2(
    @SerializedName("Pressure") val pressure: Double? = null,
    @SerializedName("Pressure_Unit") val pressureUnit: String? = null,
    @SerializedName("Pressure_Des") val pressureDes: String? = null,
    @SerializedName("type") override var type: String = "PressureForEsV2"
) : WeatherData {

    override fun updateMemberType() {
        // This restores the default tag "PressureForEsV2", even if the JSON supplied another
        // value.
        type = PressureForEsV2::class.java.simpleName
    }
}
