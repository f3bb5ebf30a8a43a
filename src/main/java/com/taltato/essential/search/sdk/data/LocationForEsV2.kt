/*
 * Maps a weather location's key and its localized city, region and country names from JSON, and
 * carries a type tag that updateMemberType can reset.
 */
package com.taltato.essential.search.sdk.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class LocationForEsV2(
    @SerializedName("LocationKey") val locationKey: String? = null,
    @SerializedName("City_LocalizedName") val city: String? = null,
    @SerializedName("AdministrativeArea_LocalizedName") val administrativeArea: String? = null,
    @SerializedName("Country_LocalizedName") val country: String? = null,
    @SerializedName("type") override var type: String = "LocationForEsV2"
) : WeatherData {
    override fun updateMemberType() {
        // This writes back the default tag, because @Keep stops shrinking from renaming the class.
        type = LocationForEsV2::class.java.simpleName
    }
}
