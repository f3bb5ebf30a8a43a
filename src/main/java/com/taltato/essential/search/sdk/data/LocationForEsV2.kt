package com.taltato.essential.search.sdk.data

import androidx.annotation.Keep
import f4.c_2

@Keep
data class LocationForEsV2(
    @c_2("LocationKey") val locationKey: String? = null,
    @c_2("City_LocalizedName") val city: String? = null,
    @c_2("AdministrativeArea_LocalizedName") val administrativeArea: String? = null,
    @c_2("Country_LocalizedName") val country: String? = null,
    @c_2("type") override var type: String = "LocationForEsV2"
) : WeatherData {
    override fun updateMemberType() {
        type = LocationForEsV2::class.java.simpleName
    }
}
