package extras

import android.content.res.Resources
import android.util.TypedValue

object DimensionUtils {
    /** Converts with the display's density. */
    @JvmStatic
    fun dpToPx(dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics)

    /** The space a label takes under an icon of this size, as the launcher's grid measures it. */
    @JvmStatic
    fun labelOffset(iconSize: Int): Int = (iconSize * LABEL_OFFSET_RATIO).toInt()

    private const val LABEL_OFFSET_RATIO = 0.26506025f
}
