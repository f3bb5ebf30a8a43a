/*
 * Wraps a CtsConfig found under the JSON key ctsConfig, for Gson parsing.
 */
package com.taltato.launcher.ossupport.onlineconfig

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CtsResultBean(
    @SerializedName("ctsConfig")
    val ctsConfig: CtsConfig,
)
