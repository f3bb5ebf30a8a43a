package launcher.extras

import kotlin.math.roundToInt

/**
 * Icon geometry of the grid: an icon bitmap keeps a transparent inset on each side, and the grid
 * measures cells by the visible part.
 */
object DimensionConverter {

    /** A layout value rounded to a whole pixel. */
    fun scaleToPx(value: Float): Float = value.roundToInt().toFloat()

    /** The inset one side of an icon of this size keeps. */
    fun scaleInt(iconSize: Int): Int = (iconSize * ICON_INSET_RATIO).toInt()

    /** The share of an icon's size that is visible, the insets on both sides taken off. */
    fun scaleFactor(): Float = 1f - 2 * ICON_INSET_RATIO

    private const val ICON_INSET_RATIO = 0.04819277f
}
