package com.taltato.launcher.ossupport.onlineconfig

import androidx.annotation.Keep
import k2.c_2

/**
 * Kept from code shrinking. isFunctionOpen defaults to 0 when it is left out.
 */
@Keep
data class CtsConfig(
    @c_2("isFunctionOpen")
    val isFunctionOpen: Int = 0,
)
