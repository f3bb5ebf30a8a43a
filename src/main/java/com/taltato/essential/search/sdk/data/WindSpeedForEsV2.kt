/*
 * Gson model for one wind reading: speed, direction in degrees, unit and description, each
 * nullable. `type` carries the class's simple name for the `WeatherData` contract.
 */
package com.taltato.essential.search.sdk.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class WindSpeedForEsV2(
    @SerializedName("WindSpeed")
    val windSpeed: Int? = null,
    @SerializedName("Wind_Direction_Degrees")
    val windDirectionDegrees: Int? = null,
    @SerializedName("Wind_Speed_Unit")
    val windSpeedUnit: String? = null,
    @SerializedName("WindSpeed_Des")
    val windSpeedDes: String? = null,
    @SerializedName("type")
    override var type: String = "WindSpeedForEsV2"
) : WeatherData {
    /**
     * Sets `type` to the runtime simple name, "WindSpeedForEsV2", which replaces any other value
     * Gson read from JSON.
     */
    override fun updateMemberType() {
        this.type = WindSpeedForEsV2::class.java.simpleName
    }

}
