package uikit

import android.widget.ImageView

/**
 * Maps the scaleType number of a card layout (the order of ImageView's scaleType attribute) to
 * the ScaleType.
 */
object ScaleTypeMapper {
    private val SCALE_TYPES = arrayOf(
        ImageView.ScaleType.MATRIX,
        ImageView.ScaleType.FIT_XY,
        ImageView.ScaleType.FIT_START,
        ImageView.ScaleType.FIT_CENTER,
        ImageView.ScaleType.FIT_END,
        ImageView.ScaleType.CENTER,
        ImageView.ScaleType.CENTER_CROP,
        ImageView.ScaleType.CENTER_INSIDE,
    )

    /** Null for a number outside the list. */
    @JvmStatic
    fun convert(value: Int): ImageView.ScaleType? = SCALE_TYPES.getOrNull(value)
}
