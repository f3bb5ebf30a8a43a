package com.taltato.launcher.ossupport.onlineconfig

import androidx.annotation.Keep
import k2.c_2

/**
 * Kept from code shrinking. ctsConfig is non-null and has no default.
 */
@Keep
data class CtsResultBean(
    @c_2("ctsConfig")
    val ctsConfig: CtsConfig,
)
