/*
 * Holds a Gson-mapped relative humidity value and its description as a WeatherData variant; both
 * stay null when absent from the JSON.
 */
package com.taltato.essential.search.sdk.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RelativeHumidityForEsV2(
    @SerializedName("RelativeHumidity") val relativeHumidity: Int? = null,
    @SerializedName("RelativeHumidity_Des") val relativeHumidityDes: String? = null,
    @SerializedName("type") override var type: String = "RelativeHumidityForEsV2"
) : WeatherData {
    /**
     * Restores type to the class simple name, the same string as its default.
     */
    override fun updateMemberType() {
        type = RelativeHumidityForEsV2::class.java.simpleName
    }
}
