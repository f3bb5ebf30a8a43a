/*
 * Carries the integer isFunctionOpen flag, read by Gson from the JSON key isFunctionOpen.
 */
package com.taltato.launcher.ossupport.onlineconfig

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CtsConfig(
    @SerializedName("isFunctionOpen")
    val isFunctionOpen: Int = 0,
)
