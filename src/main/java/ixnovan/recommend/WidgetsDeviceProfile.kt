/*
 * Derives pixel sizes for widget previews, list spacing and a 4-column grid from the device's
 * maximum window bounds, mostly as fixed fractions of screen width or height. All values are
 * computed once, in declaration order, when the object is built. getInstance caches one instance
 * built from the application context, so every caller shares the sizes taken at first creation.
 * getPreviewRect maps span counts onto these precomputed sizes.
 */
package ixnovan.recommend

import android.content.Context
import android.content.res.Resources
import android.graphics.Insets
import android.graphics.Point
import android.graphics.Rect
import android.view.WindowInsets
import android.view.WindowManager
import android.view.WindowMetrics
import com.android.launcher3.R
import kotlin.math.roundToInt

class WidgetsDeviceProfile(context: Context) {
    private val resources: Resources = context.resources
    private val windowMetrics: WindowMetrics = context.getSystemService(WindowManager::class.java)!!.maximumWindowMetrics
    val screenWidth: Int = windowMetrics.bounds.width()
    val screenHeight: Int = windowMetrics.bounds.height()
    val systemInsets: Insets = windowMetrics.windowInsets.getInsets(WindowInsets.Type.systemBars())
    val rowCount = 4
    var columnCount = 4
    val gap = Point()
    private val topOffset = (screenHeight * 0.122826084f).roundToInt()
    val cellPadding = Rect().apply {
        val padding = resources.getDimensionPixelSize(R.dimen.nt_widget_row_padding)
        set(padding, padding, padding, padding)
    }
    val cellSize = Point()
    val verticalGap = screenHeight * 0.052173913f
    val pageHeight: Int = ((screenHeight + verticalGap) * 0.5f).toInt()
    /**
     * An Int divided by a Float gives a Float ratio. On a 2400 px tall screen, verticalGap is
     * about 125.2, pageHeight is 1262 and pageRatio is about 0.555.
     */
    val pageRatio = pageHeight / (screenHeight - verticalGap)
    val previewWidth: Int = (screenWidth * 0.45410627f).roundToInt()
    val previewMargin: Int = context.resources.getDimensionPixelSize(R.dimen.widget_preview_margin)
    val previewSlotWidth = (screenWidth * 0.45410627f + previewMargin).roundToInt()
    val previewCardWidth = (previewWidth * 0.88297874f).roundToInt()
    val smallPreviewSize = (previewWidth * 0.38297874f).roundToInt()
    /**
     * Halves the leftover width with integer division. On a 1080 px wide screen, previewWidth 490
     * and previewCardWidth 433 give an inset of 28.
     */
    val previewInset = ((previewWidth - previewCardWidth) / 2)
    val previewTopInset = previewCardWidth * 0.28915662f
    val previewBottomInset = previewCardWidth * 0.61445785f
    val widgetWidth = previewSlotWidth
    val sideMargin = screenWidth * 0.2657005f
    val contentWidth = screenWidth * 0.647343f

    /**
     * These Rects store sizes, not positions: left holds a width derived from screenWidth and
     * right holds a height derived from screenHeight. getPreviewRect reads previewBoundsSmall this
     * way.
     */
    val previewBoundsLarge = Rect().apply {
        left = (screenWidth * 0.90821254f).roundToInt()
        right = (screenHeight * 0.20434782f).roundToInt()
    }

    val previewBoundsSmall = Rect().apply {
        left = (screenWidth * 0.85507244f).roundToInt()
        right = (screenHeight * 0.18043478f).roundToInt()
    }

    val centeredRect = Rect().apply {
        left = (screenWidth - widgetWidth) / 2
        right = left
    }

    val centeredRectAlt = Rect().apply {
        left = (screenWidth - previewBoundsLarge.left) / 2
        right = left
    }

    val bottomRect = Rect().apply {
        // Centers two previews side by side: a 1080 px screen with 490 px previews leaves 50 px on
        // each side. bottom keeps the system bar inset.
        val horizontalInset = (screenWidth - previewWidth * 2) / 2
        left = horizontalInset
        right = horizontalInset
        bottom = systemInsets.bottom
    }

    val contentStart = previewInset + bottomRect.left
    val listHorizontalMargin = context.resources.getDimensionPixelSize(R.dimen.widget_list_horizontal_margin)
    val headerHeight = screenHeight * 0.3326087f
    val listCellOffset = (screenWidth - contentStart * 2) / 2

    val workspacePaddingRect = Rect().apply {
        top = topOffset
        left = resources.getDimensionPixelSize(R.dimen.workspace_horizontal_padding)
        right = resources.getDimensionPixelSize(R.dimen.workspace_horizontal_padding)
    }
    /**
     * Reads workspacePaddingRect, so it must stay declared after it, because initializers run top
     * to bottom.
     */
    val availableWidth = screenWidth - getPaddingSum().x
    var availableHeight = availableWidth

    /**
     * Runs after every property above, so cellSize sees the final availableWidth. With a zero gap
     * and 4 columns, 1040 px of available width gives 260 px cells. Later changes to columnCount
     * or availableHeight do not recompute it.
     */
    init {
        updateCellSize()
    }

    private fun getPaddingSum(): Point {
        return Point(
            workspacePaddingRect.left + workspacePaddingRect.right,
            workspacePaddingRect.top + workspacePaddingRect.bottom
        )
    }

    private fun updateCellSize() {
        cellSize.x = computeCellWidth(availableWidth, gap.x, columnCount)
        cellSize.y = computeCellHeight(availableHeight, gap.y, rowCount)
    }

    /**
     * Spans of 1, 2 and 4 select a fixed size per axis, and any other count, such as 3, falls back
     * to previewCardWidth. For example, 4x2 on a 1080x2400 screen gives 923 by 433.
     */
    fun getPreviewRect(widthSpans: Int, heightSpans: Int): Rect {
        val width = when (widthSpans) {
            1 -> smallPreviewSize
            2 -> previewCardWidth
            4 -> previewBoundsSmall.left
            else -> previewCardWidth
        }
        val height = when (heightSpans) {
            1 -> smallPreviewSize
            2 -> previewCardWidth
            4 -> previewBoundsSmall.right
            else -> previewCardWidth
        }
        return Rect(0, 0, width, height)
    }

    companion object {
        private var instance: WidgetsDeviceProfile? = null
        /**
         * Splits the space left after (count - 1) gaps evenly. Integer division drops the
         * remainder, and a count of zero throws ArithmeticException.
         */
        fun computeCellHeight(availableHeight: Int, gap: Int, rowCount: Int): Int {
            return (availableHeight - ((rowCount - 1) * gap)) / rowCount
        }

        fun computeCellWidth(availableWidth: Int, gap: Int, columnCount: Int): Int {
            return (availableWidth - ((columnCount - 1) * gap)) / columnCount
        }

        /**
         * Later calls ignore the context they pass in and return the first instance.
         */
        fun getInstance(context: Context): WidgetsDeviceProfile {
            if (instance == null) {
                instance = WidgetsDeviceProfile(context.applicationContext)
            }
            return instance!!
        }
    }
}
