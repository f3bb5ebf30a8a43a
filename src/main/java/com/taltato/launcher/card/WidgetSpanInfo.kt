package com.taltato.launcher.card

/**
 * How far a widget or card on the home screen may be resized: its minimum and maximum span and
 * its resize mode (bit 1 horizontal, bit 2 vertical, as in AppWidgetProviderInfo). The default is
 * one cell that does not resize.
 */
data class WidgetSpanInfo(
    val minSpanX: Int = 1,
    val minSpanY: Int = 1,
    val maxSpanX: Int = 1,
    val maxSpanY: Int = 1,
    val resizeMode: Int = 0
)
