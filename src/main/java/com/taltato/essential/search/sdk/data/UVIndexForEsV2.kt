/*
 * Holds a Gson-mapped UV index as a number, a text label and a description, forming one
 * WeatherData variant; each is null when missing.
 */
package com.taltato.essential.search.sdk.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class UVIndexForEsV2(
    @SerializedName("UVIndex") val uvIndex: Int? = null,
    @SerializedName("UVIndexText") val uvIndexText: String? = null,
    @SerializedName("UVIndex_Des") val uvIndexDes: String? = null,
    @SerializedName("type") override var type: String = "UVIndexForEsV2"
) : WeatherData {
    /**
     * Sets type back to the class simple name, matching the default.
     */
    override fun updateMemberType() {
        type = UVIndexForEsV2::class.java.simpleName
    }
}
