/*
 * Maps the integer "isSupportEs" flag; an absent key leaves the default 0.
 */
package com.taltato.launcher.ossupport.onlineconfig

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ESDeviceSupportConfig(
    @SerializedName(value = "isSupportEs") val isSupportEs: Int = 0
) {
}
