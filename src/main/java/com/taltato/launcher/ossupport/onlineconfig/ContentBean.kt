package com.taltato.launcher.ossupport.onlineconfig

import androidx.annotation.Keep
import f4.c_2

/**
 * The element type is unchecked, so readers must cast each entry.
 */
@Keep
data class ContentBean(
    @c_2("blockedList") val blockedList: List<*>?
)
