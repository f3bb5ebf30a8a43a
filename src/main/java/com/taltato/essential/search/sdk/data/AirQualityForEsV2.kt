/*
 * Gson-mapped air-quality record with JSON keys set by @SerializedName and a type tag for
 * WeatherData.
 */
package com.taltato.essential.search.sdk.data

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class AirQualityForEsV2(
    @SerializedName("Category")
    var category: String? = null,
    @SerializedName("OverallPlumeLabsIndex")
    var overallPlumeLabsIndex: Int? = null,
    @SerializedName("AirQuality_Des")
    var airQualityDes: String? = null,
    @SerializedName("type")
    override var type: String = "AirQualityForEsV2"
) : WeatherData {

    override fun updateMemberType() {
        // Resets the tag to the class's simple name, replacing any value that deserialized JSON
        // wrote into it.
        type = AirQualityForEsV2::class.java.simpleName
    }
}
