/*
 * Maps an optional JSON "blockedList" array whose element type is left unspecified.
 */
package com.taltato.launcher.ossupport.onlineconfig

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ContentBean(
    @SerializedName("blockedList") val blockedList: List<*>?
)
