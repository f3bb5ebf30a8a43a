package com.taltato.launcher.ossupport.onlineconfig

import androidx.annotation.Keep
import f4.c_2

/**
 * contentList may be null, so callers must handle a missing list.
 */
@Keep
open class BaseConfigContent<T>(
    @c_2("content") open val contentList: List<T>? = null
) {
}
