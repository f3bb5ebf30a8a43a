package com.taltato.essential.search.sdk.data

import androidx.annotation.Keep
import f4.c_2

@Keep
data class VisibilityForEsV2(
    @c_2("Visibility") val visibility: Int? = null,
    @c_2("Visibility_Des") val visibilityDes: String? = null,
    @c_2("type") override var type: String = "VisibilityForEsV2"
) : WeatherData {
    /**
     * Writes the default string back, undoing any earlier assignment to type.
     */
    override fun updateMemberType() {
        type = VisibilityForEsV2::class.java.simpleName
    }
}
