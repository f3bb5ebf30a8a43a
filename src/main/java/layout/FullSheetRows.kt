package layout

import android.content.res.Resources
import kotlin.math.floor

/** Height of one row of app icons in a full sheet: the icon, its label and the gaps, in dp. */
private const val FULL_SHEET_ROW_HEIGHT_DP = 96f

/** Part of the screen height a full sheet's list may take. */
private const val FULL_SHEET_HEIGHT_FRACTION = 0.6f

/**
 * The most rows of app icons a full sheet (a category's or the hidden apps') shows at once: as
 * many as fit in its part of the screen height.
 */
fun getMaxFullSheetRows(res: Resources): Float {
    val metrics = res.displayMetrics
    val heightDp = metrics.heightPixels / metrics.density
    return floor(heightDp * FULL_SHEET_HEIGHT_FRACTION / FULL_SHEET_ROW_HEIGHT_DP)
}
