package com.taltato.essential.search.sdk.data

import androidx.annotation.Keep
import f4.c_2

@Keep
data class UVIndexForEsV2(
    @c_2("UVIndex") val uvIndex: Int? = null,
    @c_2("UVIndexText") val uvIndexText: String? = null,
    @c_2("UVIndex_Des") val uvIndexDes: String? = null,
    @c_2("type") override var type: String = "UVIndexForEsV2"
) : WeatherData {
    override fun updateMemberType() {
        type = UVIndexForEsV2::class.java.simpleName
    }
}
