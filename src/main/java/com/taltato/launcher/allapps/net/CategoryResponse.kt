/*
 * Gson envelope pairing a status code and message with the "data" array, read as AppDto records.
 */
package com.taltato.launcher.allapps.net

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CategoryResponse(
    @SerializedName("code")
    val code: String,
    @SerializedName("msg")
    val msg: String,
    @SerializedName("data")
    val categoryList: List<AppDto>
)
