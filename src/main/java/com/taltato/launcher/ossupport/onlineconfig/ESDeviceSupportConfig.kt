package com.taltato.launcher.ossupport.onlineconfig

import androidx.annotation.Keep
import f4.c_2

/**
 * The support flag is an Int, not a Boolean, defaulting to 0.
 */
@Keep
data class ESDeviceSupportConfig(
    @c_2(value = "isSupportEs") val isSupportEs: Int = 0
) {
}
