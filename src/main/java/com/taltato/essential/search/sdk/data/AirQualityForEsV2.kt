package com.taltato.essential.search.sdk.data

import androidx.annotation.Keep

import f4.c_2

@Keep
data class AirQualityForEsV2(
    @c_2("Category")
    var category: String? = null,
    @c_2("OverallPlumeLabsIndex")
    var overallPlumeLabsIndex: Int? = null,
    @c_2("AirQuality_Des")
    var airQualityDes: String? = null,
    @c_2("type")
    override var type: String = "AirQualityForEsV2"
) : WeatherData {

    /**
     * Overwrites any deserialized type with the class's simple name, which matches the default
     * value.
     */
    override fun updateMemberType() {
        type = AirQualityForEsV2::class.java.simpleName
    }
}
