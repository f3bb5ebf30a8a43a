package com.taltato.launcher.ossupport.onlineconfig

import androidx.annotation.Keep
import f4.c_2

/**
 * Constructing it without an argument gives a maximum of zero.
 */
@Keep
data class IxnoVanConfig(
    @c_2("maxIxnoVanNumber") val maxIxnoVanNumber: Int = 0,
) {
}
