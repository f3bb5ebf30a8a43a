package com.taltato.cardservice.sharewidget.sticker

import androidx.annotation.DrawableRes
import androidx.annotation.FloatRange

/**
 * data class to save sticker drawable info
 */
data class StickerInfo(
    @DrawableRes
    val drawableResId: Int? = null,
    // drawable uri string
    val drawableUri: String? = null,
    /**
     * sticker name from resource
     */
    val drawableStickerName: String? = null,
    /**
     * horizontal position, as a fraction from 0.0f to 1.0f
     */
    @FloatRange(from = 0.0, to = 1.0)
    val marginStart: Float = 0f,

    /**
     * vertical position, as a fraction from 0.0f to 1.0f
     */
    @FloatRange(from = 0.0, to = 1.0)
    val marginTop: Float = 0f,

    val edgingVisible: Boolean = false
)
