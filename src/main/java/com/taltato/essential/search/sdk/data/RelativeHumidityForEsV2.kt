package com.taltato.essential.search.sdk.data

import androidx.annotation.Keep
import f4.c_2

@Keep
data class RelativeHumidityForEsV2(
    @c_2("RelativeHumidity") val relativeHumidity: Int? = null,
    @c_2("RelativeHumidity_Des") val relativeHumidityDes: String? = null,
    @c_2("type") override var type: String = "RelativeHumidityForEsV2"
) : WeatherData {
    /**
     * Writes back the default type string; type is a var so this override can reassign it.
     */
    override fun updateMemberType() {
        type = RelativeHumidityForEsV2::class.java.simpleName
    }
}
