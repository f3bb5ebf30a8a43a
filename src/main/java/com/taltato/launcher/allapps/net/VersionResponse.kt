/*
 * Gson envelope whose "data" field is a single integer version, next to the status code and
 * message.
 */
package com.taltato.launcher.allapps.net

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class VersionResponse(
    @SerializedName("code")
    val code: String,
    @SerializedName("msg")
    val msg: String,
    @SerializedName("data")
    val version: Int
)
