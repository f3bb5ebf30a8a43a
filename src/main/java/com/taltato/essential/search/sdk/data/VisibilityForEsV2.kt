/*
 * Holds a Gson-mapped visibility value and its description as a WeatherData variant, with null for
 * fields absent from the JSON.
 */
package com.taltato.essential.search.sdk.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class VisibilityForEsV2(
    @SerializedName("Visibility") val visibility: Int? = null,
    @SerializedName("Visibility_Des") val visibilityDes: String? = null,
    @SerializedName("type") override var type: String = "VisibilityForEsV2"
) : WeatherData {
    /**
     * Overwrites type with the class simple name, matching the default.
     */
    override fun updateMemberType() {
        type = VisibilityForEsV2::class.java.simpleName
    }
}
