/*
 * Gson record mapping snake_case JSON keys to a package name and an app title that may be null.
 */
package com.taltato.launcher.allapps.net

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PackageMetaInfo(
    @SerializedName("package_name")
    val packageName: String,
    @SerializedName("app_name")
    val title: String?
)
