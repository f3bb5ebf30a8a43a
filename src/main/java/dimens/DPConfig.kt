package dimens

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The search result containers' spacing, in dp. */
object DPConfig {
    val defaultGridPadding: Dp = 16.dp
    val defaultSpacing: Dp = 8.dp
    val defaultCornerPadding: Dp = 16.dp
    private val appCellHeight: Dp = 88.dp

    /** A grid of [row] rows of app cells (icon and label) with the spacing between them. */
    fun rowHeight(row: Int): Dp = appCellHeight * row + defaultSpacing * (row - 1).coerceAtLeast(0)
}
