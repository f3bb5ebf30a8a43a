package com.taltato.launcher.widget

/** A card view that lays itself out for the span it is shown at on the home screen grid. */
interface SpanAwareCard {
    fun applyDisplaySpan(spanX: Int, spanY: Int)

    /** The scale the card is drawn at to fit its cells. */
    fun getScaleToFit(): Float

    fun setScaleToFit(scale: Float)
}
