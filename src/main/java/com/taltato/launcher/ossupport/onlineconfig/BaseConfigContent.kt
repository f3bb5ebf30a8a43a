/*
 * Wraps a JSON "content" array as a list of T, null when absent.
 */
package com.taltato.launcher.ossupport.onlineconfig

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
open class BaseConfigContent<T>(
    @SerializedName("content") open val contentList: List<T>? = null
) {
}
