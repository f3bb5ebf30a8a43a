/*
 * Maps the "maxIxnoVanNumber" limit; an absent key leaves the default 0.
 */
package com.taltato.launcher.ossupport.onlineconfig

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class IxnoVanConfig(
    @SerializedName("maxIxnoVanNumber") val maxIxnoVanNumber: Int = 0,
) {
}
