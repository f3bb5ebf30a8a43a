package com.taltato.launcher.ossupport.onlineconfig

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * version defaults to 0; ixnoVanConfig is required while esDeviceConfig may be null.
 */
@Keep
data class SingleResultBean(
    @SerializedName("version") val version: Int = 0, @SerializedName("ixnoVanConfig")
    val ixnoVanConfig: IxnoVanConfig, @SerializedName("esDeviceConfig")
    val esDeviceConfig: ESDeviceSupportConfig?
) {
}
