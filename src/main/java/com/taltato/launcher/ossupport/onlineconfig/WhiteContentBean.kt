/*
 * Wraps a JSON whiteList array, whose element types are left unchecked.
 */
package com.taltato.launcher.ossupport.onlineconfig

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class WhiteContentBean(
    @SerializedName("whiteList")
    val whiteList: List<*>?,
)
