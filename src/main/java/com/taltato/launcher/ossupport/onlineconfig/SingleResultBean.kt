package com.taltato.launcher.ossupport.onlineconfig

import androidx.annotation.Keep
import f4.c_2

/**
 * version defaults to 0; ixnoVanConfig is required while esDeviceConfig may be null.
 */
@Keep
data class SingleResultBean(
    @c_2("version") val version: Int = 0, @c_2("ixnoVanConfig")
    val ixnoVanConfig: IxnoVanConfig, @c_2("esDeviceConfig")
    val esDeviceConfig: ESDeviceSupportConfig?
) {
}
