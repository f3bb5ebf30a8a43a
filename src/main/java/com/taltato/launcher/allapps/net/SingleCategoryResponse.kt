/*
 * Gson envelope like CategoryResponse, but its "data" field holds one AppDto rather than a list.
 */
package com.taltato.launcher.allapps.net

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SingleCategoryResponse(
    @SerializedName("code") val code: String,
    @SerializedName("msg") val msg: String,
    @SerializedName("data") val category: AppDto
)
