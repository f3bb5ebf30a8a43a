/*
 * Gson-mapped record pairing an app package and display name with its category label and a version
 * number.
 */
package com.taltato.launcher.allapps.net

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AppDto(
    @SerializedName("packageName")
    val packageName: String,
    @SerializedName("appName")
    val appName: String,
    @SerializedName("category1")
    val category1: String,
    @SerializedName("version")
    val version: Int
)
