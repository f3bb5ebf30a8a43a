/*
 * Extends the launcher's base device profile to size the workspace grid, hotseat, folders and
 * widget previews for the NT theme, delegating most measurements to a WorkspaceDiffCalculator and
 * a HotseatCalculator. Both calculators are lateinit and are created only in earlyInit, so every
 * method that reads them needs earlyInit to have run first. earlyInit also sets availableRatio,
 * the screen-size ratio that scales folder cells, widget previews and cell padding. The base class
 * drives the rest through its overridden hooks (available dimensions, folder cells, workspace
 * padding, hotseat sizes, label padding), which fill the private pixel fields that the getters
 * here return.
 */
package app.grid

import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Point
import android.graphics.Rect
import android.util.DisplayMetrics
import android.util.SparseArray
import android.util.TypedValue
import com.android.launcher3.DeviceProfile
import com.android.launcher3.InvariantDeviceProfile
import com.android.launcher3.R
import com.android.launcher3.Utilities
import com.android.launcher3.graphics.ThemeManager
import com.android.launcher3.icons.DotRenderer
import com.android.launcher3.testing.shared.ResourceUtils
import com.android.launcher3.util.DisplayController
import com.android.launcher3.util.WindowBounds
import com.android.launcher3.util.window.WindowManagerProxy
import com.android.launcher3.views.ActivityContext
import com.taltato.launcher.NTLauncher
import com.taltato.launcher.allapps.smart.SmartFolderSpec
import launcher.extras.DimensionConverter
import app.layout2.iconScale
import java.util.function.Consumer
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

// Geometry/layout profile for the NT themed workspace.
class NTDeviceProfile(
    context: Context,
    invariantDeviceProfile: InvariantDeviceProfile,
    info: DisplayController.Info,
    wmProxy: WindowManagerProxy,
    themeManager: ThemeManager,
    windowBounds: WindowBounds,
    dotRendererCache: SparseArray<DotRenderer?>,
    isMultiwindowMode: Boolean,
    transposeLayoutWithOrientation: Boolean,
    isGestureMode: Boolean,
    isTransientTaskbar: Boolean,
    viewScaleProvider: DeviceProfile.ViewScaleProvider,
    dimensionOverrideProvider: Consumer<DeviceProfile.DimensionsOverride?>,
    isTwoPanels: Boolean,
) : DeviceProfile(
    context,
    invariantDeviceProfile,
    info,
    wmProxy,
    themeManager,
    windowBounds,
    dotRendererCache,
    isMultiwindowMode,
    transposeLayoutWithOrientation,
    isGestureMode,
    isTransientTaskbar,
    viewScaleProvider,
    dimensionOverrideProvider,
    isTwoPanels
) {

    // NT-specific helpers
    private lateinit var wsCalculator: WorkspaceDiffCalculator
    private lateinit var hsCalculator: HotseatCalculator

    /**
     * Kept, together with dotRendererCache below, for building the workspace and all-apps dot
     * renderers.
     */
    private val themeManager: ThemeManager = themeManager
    private var workspaceGapPx = 0
    private var cellRowHeightPx = 0
    private var workspaceCellWidthPx = 0
    private var hotseatCellPx = 0
    private var hotseatIconGapPx = 0
    private var adjustedIconSizePx = 0
    private var iconInsetPx = 0
    private var paddedCellWidthPx = 0
    private var paddedCellHeightPx = 0
    private var iconInsetYPx = 0
    private var labelOffsetPx = 0
    private var labelHeightPx = 0
    private val appContext: Context = context
    private var folderIconScale = 0f

    /**
     * Full available width less the widget list's horizontal margin on both sides.
     */
    private val searchBarWidthPx: Int = availableWidthPx -
        context.resources.getDimensionPixelSize(R.dimen.widget_list_horizontal_margin) * 2
    private var horizontalSlackPx = 0
    /**
     * Preview sizes are fixed at construction from the base resource dimensions times
     * availableRatio, rounded to the nearest pixel.
     */
    private val widgetPreviewWidthPx: Int =
        (context.resources.getDimensionPixelSize(R.dimen.nt_widget_preview_standard_cell_size_width) *
            availableRatio).roundToInt()
    private val widgetPreviewHeightPx: Int =
        (context.resources.getDimensionPixelSize(R.dimen.nt_widget_preview_standard_cell_size_height) *
            availableRatio).roundToInt()
    /**
     * Four-column grids take their own header top padding; any other column count uses the
     * five-column value.
     */
    private val allAppsHeaderTopPx: Int = if (inv.numColumns == 4) {
        context.resources.getDimensionPixelSize(R.dimen.nt_all_apps_header_top_padding_4xX)
    } else {
        context.resources.getDimensionPixelSize(R.dimen.nt_all_apps_header_top_padding_5xX)
    }
    private var cellPaddingXPx: Int = (context.resources.getDimensionPixelSize(R.dimen.nt_workspace_cell_padding_x) *
        availableRatio).roundToInt()
    private val dotRendererCache: SparseArray<DotRenderer?> = dotRendererCache
    private val smartSearchHelper: SmartFolderSpec = SmartFolderSpec()

    /**
     * Runs after every property initializer above, so the helper can read the sizes already stored
     * on this profile.
     */
    init {
        smartSearchHelper.computeLayout(context, this)
    }

    fun getSearchBarWidthPx(): Int {
        return searchBarWidthPx
    }

    fun getSmartSearchHelper(): SmartFolderSpec {
        return smartSearchHelper
    }

    /**
     * Grids whose first folder column count is 4 use the alternative folder cell dimensions; both
     * are then scaled by availableRatio and truncated, e.g. 200 px at ratio 0.9 becomes 180.
     */
    private fun updateFolderCellSize(resources: Resources) {
        if (inv.numFolderColumns[0] == 4) {
            folderCellWidthPx = resources.getDimensionPixelSize(R.dimen.folder_cell_width_2)
            folderCellHeightPx = resources.getDimensionPixelSize(R.dimen.folder_cell_height_2)
        } else {
            folderCellWidthPx = resources.getDimensionPixelSize(R.dimen.folder_cell_width)
            folderCellHeightPx = resources.getDimensionPixelSize(R.dimen.folder_cell_height)
        }

        folderCellWidthPx = (folderCellWidthPx * availableRatio).toInt()
        folderCellHeightPx = (folderCellHeightPx * availableRatio).toInt()
    }

    fun isSearchBarShown(): Boolean {
        return inv.mIsSearchBarDisplay
    }

    fun isWorkspaceLabelShown(): Boolean {
        return inv.mIsWorkspaceLabelShow
    }

    /**
     * Maps each 1-based row to the vertical pixel band it owns: row i ends at i times (cell height
     * plus border spacing) minus that row's vertical padding and spacing, the next row starts one
     * pixel later, and the last row is open-ended. With 100 px per row and 20 px of padding and
     * spacing, row 1 is 0..80, row 2 is 81..180, and the last row runs from its start to
     * Int.MAX_VALUE.
     */
    fun getRowCenterY(): HashMap<Int, IntRange> {
        val rowMap = HashMap<Int, IntRange>()
        for (i in 1..inv.numRows) {
            val rowHeight = (getCellSize().y + cellLayoutBorderSpacePx.y) * i
            val padding = getCellPadding(1, i)
            val startHeight = rowHeight - (padding.top + padding.bottom + cellLayoutBorderSpacePx.y)
            val startHeightModify = when (i) {
                1 -> 0
                else -> rowMap[i - 1]?.run { last + 1 } ?: startHeight
            }
            rowMap[i] = IntRange(
                start = startHeightModify,
                endInclusive = when (i) {
                    inv.numRows -> Int.MAX_VALUE
                    else -> startHeight
                }
            )
        }
        return rowMap
    }

    /**
     * Same banding as getRowCenterY but along x, using each column's horizontal padding; column 1
     * always starts at 0 and the last column ends at Int.MAX_VALUE.
     */
    fun getColumnCenterX(): HashMap<Int, IntRange> {
        val columnMap = HashMap<Int, IntRange>()
        for (i in 1..inv.numColumns) {
            val columnWidth = (getCellSize().x + cellLayoutBorderSpacePx.x) * i
            val padding = getCellPadding(i, 1)
            val startWidth = columnWidth - (padding.left + padding.right + cellLayoutBorderSpacePx.x)
            val startWidthModify = when (i) {
                1 -> 0
                else -> columnMap[i - 1]?.run { last + 1 } ?: startWidth
            }
            columnMap[i] = IntRange(
                start = startWidthModify,
                endInclusive = when (i) {
                    inv.numColumns -> Int.MAX_VALUE
                    else -> startWidth
                }
            )
        }
        return columnMap
    }

    /**
     * Top hotseat padding plus half the room left in a hotseat cell after a one-row cell's
     * content, which centres that content in the cell.
     */
    private fun hotseatVerticalOffset(): Int {
        return getHotseatLayoutPadding(appContext).top + (hotseatCellPx - getCellContentHeight(1)) / 2
    }

    /**
     * Sums the row height not taken by the fixed cell height and its vertical padding, half the
     * calculator's value for the label text size, and the bottom workspace padding beyond the
     * hotseat bar.
     */
    private fun workspaceLabelOffset(): Int {
        val cellHeight = getFixedCellHeight()
        val hotseatPaddingHeight = workspacePadding.bottom - hotseatBarSizePx
        val gapHeight = cellYPaddingPx
        val labelOffsetY = wsCalculator.getCellX(iconTextSizePx)
        return cellRowHeightPx - (cellHeight + gapHeight) + labelOffsetY / 2 + hotseatPaddingHeight
    }

    /**
     * Half the difference between the workspace label offset and the hotseat content offset.
     */
    fun getHotseatCenterOffset(): Int {
        return (workspaceLabelOffset() - hotseatVerticalOffset()) / 2
    }

    /**
     * Computes folder child sizes at the given scale; with labels shown, the space left in a
     * folder cell after the icon and one text line is split in three for drawable padding (300 px
     * cell, 150 px icon, 45 px text gives 35), and it is 0 without labels. The icon size is kept
     * at least 1 px.
     */
    protected fun updateFolderChildSizes(desiredScale: Float, res: Resources) {
        folderChildIconSizePx =
            max(
                1,
                ResourceUtils.pxFromDp(
                    if (isVerticalBarLayout()) inv.iconSize[1] else inv.iconSize[0],
                    mMetrics,
                    desiredScale
                )
            )
        folderChildTextSizePx = Utilities.pxFromSp(inv.iconTextSize[0], mMetrics, desiredScale)
        folderChildDrawablePaddingPx = if (isWorkspaceLabelShown()) {
            max(
                0,
                (folderCellHeightPx - folderChildIconSizePx - Utilities.calculateTextHeight(folderChildTextSizePx)) / 3
            )
        } else {
            0
        }
        folderContentPaddingLeftRight =
            (res.getDimensionPixelSize(R.dimen.folder_content_padding_left_right) * availableRatio).toInt()
    }

    /**
     * Folder icons take the workspace icon size, and the folder icon scale is derived linearly
     * from it.
     */
    override fun updateFolderIconSize() {
        folderIconSizePx = iconSizePx
        folderIconScale = folderIconSizePx * 0.024096385f
    }

    fun setHotseatColumns(num: Int?) {
        hsCalculator.updateDsbHeight(num)
    }

    /**
     * Icon-derived values are recomputed after the base class, since they depend on the iconSizePx
     * and padding that super sets.
     */
    override fun updateAvailableDimensions(context: Context): Int {
        val ret = super.updateAvailableDimensions(context)
        updateIconDimensions(context.resources)
        return ret
    }

    /**
     * The calculator turns the icon size and its scaled form into an adjusted size, then into
     * padded cell width and height; the insets and label metrics are fixed fractions of the
     * adjusted size, truncated, e.g. 100 px gives 4, 3, 33 and 26.
     */
    private fun updateIconDimensions(resources: Resources) {
        val cellSize = getCellSize()
        val measuredIconSize =
            DimensionConverter.scaleInt(iconSizePx)
        adjustedIconSizePx = wsCalculator.computeWidth(iconSizePx, measuredIconSize)
        val result = wsCalculator.computeLayout(
            cellSize, cellYPaddingPx, adjustedIconSizePx, iconSizePx, measuredIconSize, iconDrawablePaddingPx,
            iconTextSizePx, getFixedCellHeight()
        )

        paddedCellWidthPx = result.first

        paddedCellHeightPx = result.second
        iconInsetPx = (adjustedIconSizePx * 0.04819277f).toInt()
        iconInsetYPx = (adjustedIconSizePx * 0.036144577f).toInt()
        labelHeightPx = (adjustedIconSizePx * 0.33734939f).toInt()
        labelOffsetPx = (adjustedIconSizePx * 0.26506025f).toInt()
    }

    /**
     * Measures folder children at full scale first, then, if the content would not fit the folder
     * cell scaled by getScaleFactorOfCell in width or height, recomputes them with the smaller of
     * the two fit ratios; ratios of 1 or more leave the full-scale sizes.
     */
    override fun updateAvailableFolderCellDimensions(res: Resources) {
        updateFolderCellSize(res)
        updateFolderChildSizes(1F, res)
        val folderContentTotalHeight = if (isWorkspaceLabelShown()) {
            folderChildIconSizePx + folderChildDrawablePaddingPx +
                Utilities.calculateTextHeight(folderChildTextSizePx)
        } else {
            folderChildIconSizePx
        }
        val updatedFolderCellHeight =
            (folderCellHeightPx * getScaleFactorOfCell()) / folderContentTotalHeight
        val heightScale = min(
            (folderCellWidthPx * getScaleFactorOfCell()) / folderChildIconSizePx,
            updatedFolderCellHeight
        )

        if (heightScale < 1) {
            updateFolderChildSizes(heightScale, res)
        }
    }

    /**
     * A quarter of the unused horizontal width goes on each side of the cell layout; with 1080 px
     * width and four 250 px cells, the 80 px slack gives 20 px each side.
     */
    override fun updateCellLayoutPadding(res: Resources) {
        val cropRadius = (horizontalSlackPx / 4.0F).roundToInt()
        cellLayoutPaddingPx = Rect(cropRadius, 0, cropRadius, 0)
    }

    /**
     * Creates both calculators and caches their measurements; horizontalSlackPx uses the
     * calculator's cell width, and availableRatio is the smaller of widthPx/1080 and
     * heightPx/2392, so a 1080 by 2400 screen gets 1.0.
     */
    override fun earlyInit(res: Resources) {
        super.earlyInit(res)
        val canUseSmarty = isWorkspaceLabelShown()
        wsCalculator = WorkspaceDiffCalculator.create(res, canUseSmarty, availableHeightPx, inv)
        workspaceGapPx = wsCalculator.calcWidth
        cellRowHeightPx = wsCalculator.getSpanCount()
        workspaceCellWidthPx = wsCalculator.cachedWidth
        hsCalculator = HotseatCalculator.create(res, inv, isSearchBarShown(), workspaceGapPx)
        hotseatIconGapPx = hsCalculator.getCount()
        hotseatCellPx = hsCalculator.getSize()
        horizontalSlackPx = widthPx - workspaceCellWidthPx * inv.numColumns
        availableRatio = min(widthPx / 1080f, heightPx / 2392f)
    }

    /**
     * Scales the gap with width and font scale, clamped between the resource minimum and the
     * larger of twice that minimum or 6% of width; minimum 20 px at 1000 px width gives 30, or 60
     * at font scale 2.5.
     */
    fun getDropTargetButtonGap(dp: DeviceProfile, context: Context): Int {
        val resources = context.resources
        val minGap = resources.getDimensionPixelSize(R.dimen.drop_target_button_gap)
        val fontScale = max(1.0f, resources.configuration.fontScale)
        val availableWidth = max(1, dp.availableWidthPx).toFloat()
        val scaledGap = (max(minGap, (0.03f * availableWidth).toInt()) * fontScale).toInt()
        val maxGap = max(minGap * 2, (availableWidth * 0.06f).toInt())
        return min(max(scaledGap, minGap), maxGap)
    }

    /**
     * Replaces the base top and bottom padding with zero and the hotseat bar height, then lets the
     * calculator spread any height left over after the insets, hotseat and all rows; e.g. 2400
     * minus 100, 400 and 5 rows of 300 leaves 400 px.
     */
    override fun updateWorkspacePadding() {
        super.updateWorkspacePadding()
        val availableHeightValue =
            heightPx - mInsets.top - hotseatBottomSpace() - cellRowHeightPx * inv.numRows
        val bottomPadding = hotseatBarSizePx
        workspacePadding.set(workspacePadding.left, 0, workspacePadding.right, bottomPadding)
        if (availableHeightValue > 0) {
            wsCalculator.applyHotseatPadding(workspacePadding, availableHeightValue, hsCalculator)
        }
    }

    /**
     * Passes the icon-to-icon width spanned by the hotseat columns to the hotseat calculator.
     */
    override fun updateHotseatDsbWidth(context: Context) {
        val iconToIconWidthForColumns = getIconToIconWidthForColumns(getHotseatColumnSpan())
        hsCalculator.setContextIndex(context, iconToIconWidthForColumns)
    }

    fun getHotseatIconCount(): Int {
        return hsCalculator.getIndex()
    }

    /**
     * The count argument is ignored; height is one cell row, or two when the search bar shows,
     * plus the calculator's label offset, times the hotseat cell size, e.g. (2 + 0.5) times 200 px
     * is 500.
     */
    override fun updateHotseatSizes(count: Int) {
        val totalHeight = if (isSearchBarShown()) 2 else 1

        val labelOffset = hsCalculator.getLabelOffset()
        val height = totalHeight.toFloat() + labelOffset

        hotseatBarSizePx = (height * hotseatCellPx).toInt()
    }

    fun getCellPaddingX(): Int {
        return cellPaddingXPx
    }

    fun getHotseatMaxIcons(): Int {
        return HotseatCalculator.getDsbHeight()
    }

    /**
     * Label padding comes from the calculator, and the vertical cell padding is half the gap
     * between row height and fixed cell height, e.g. 300 and 250 give 25; the portrait flag is not
     * used.
     */
    override fun adjustWorkspaceLabelPadding(isPortrait: Boolean) {
        iconDrawablePaddingPx = wsCalculator.getGapSize(iconSizePx, iconTextSizePx)
        val delta = cellRowHeightPx.toFloat() - getFixedCellHeight()
        cellYPaddingPx = (delta / 2f).roundToInt()
        cellWidthPx = getFixedCellWidth()
        cellHeightPx = getFixedCellHeight()
    }

    /**
     * Same quarter-of-slack value as the cell layout side padding.
     */
    override fun getConfiguredGridHorizontalMargin(res: Resources): Int {
        return (horizontalSlackPx / 4.0F).roundToInt()
    }

    /**
     * Mutates the Rect returned by super: top becomes the calculator's extra padding, and bottom
     * is the hotseat bottom space less one icon column's width and that padding, e.g. 500 − 1000/5
     * − 30 = 270. The width is divided by numShownHotseatIcons, so zero shown icons throws.
     */
    override fun getHotseatLayoutPadding(context: Context?): Rect {
        val superPadding = super.getHotseatLayoutPadding(context)
        val bottomInset = hsCalculator.extraPadding
        return superPadding.apply {
            set(
                left, bottomInset, right, hotseatBottomSpace() - ((widthPx - left - right) / numShownHotseatIcons) -
                    bottomInset
            )
        }
    }

    private fun hotseatBottomSpace(): Int {
        return hotseatBarSizePx + mInsets.bottom
    }

    fun getLabelHeightPx(): Int {
        return labelHeightPx
    }

    /**
     * Built once and cached in the base-class field, and only when the context resolves to an
     * NTLauncher.
     */
    override fun getWorkSpaceDotRenderer(context: Context): DotRenderer {
        val lookupContext = ActivityContext.lookupContextNoThrow(context) as Context?
        if (mDotRendererWorkSpace == null && lookupContext is NTLauncher) {
            mDotRendererWorkSpace = createDotRenderer(themeManager, iconSizePx, dotRendererCache)
        }
        return mDotRendererWorkSpace
    }

    override fun getAllAppDotRenderer(context: Context): DotRenderer {
        val lookupContext = ActivityContext.lookupContextNoThrow(context) as Context?
        if (mDotRendererAllApps == null && lookupContext is NTLauncher) {
            mDotRendererAllApps = createDotRenderer(themeManager, allAppsIconSizePx, dotRendererCache)
        }
        return mDotRendererAllApps
    }

    fun getIconInsetPx(): Int {
        return iconInsetPx
    }

    /**
     * Hands the base-class computation to the calculator as a lambda and returns whatever the
     * calculator yields.
     */
    override fun getFixedCellHeight(): Int {
        val scale = wsCalculator.getItemOffset(iconSizePx) { super.getFixedCellHeight() }
        return scale
    }

    override fun getFixedCellWidth(): Int {
        val scale = wsCalculator.getItemSize(iconSizePx) { super.getFixedCellWidth() }
        return scale
    }

    fun getPaddedCellWidthPx(): Int {
        return paddedCellWidthPx
    }

    fun getPaddedCellHeightPx(): Int {
        return paddedCellHeightPx
    }

    fun getAdjustedIconSizePx(): Int {
        return adjustedIconSizePx
    }

    /**
     * Writes the preview size fixed at construction into the given point.
     */
    fun getWidgetPreviewSize(size: Point?) {
        val point = size ?: Point()

        point.x = widgetPreviewWidthPx
        point.y = widgetPreviewHeightPx
    }

    /**
     * Measures 12 dp against fixed 560 dpi metrics (3.5 density, 42 px), independent of the
     * device. Only four-column grids without search bar or labels get (cell width − 21) / cell
     * width, e.g. 249/270 ≈ 0.92; all others get 0.95.
     */
    override fun getScaleFactorOfCell(): Float {
        val outMetrics = DisplayMetrics().apply {
            densityDpi = 560
            density = densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT
        }
        val size = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12F, outMetrics))
        return if (
            inv.numColumns == 4 &&
            !inv.mIsSearchBarDisplay &&
            !inv.mIsWorkspaceLabelShow
        ) {
            val scaleFactor = (workspaceCellWidthPx - size / 2) / workspaceCellWidthPx.toFloat()
            scaleFactor
        } else {
            0.95F
        }
    }

    fun getIconInsetYPx(): Int {
        return iconInsetYPx
    }

    fun getLabelOffsetPx(): Int {
        return labelOffsetPx
    }

    /**
     * Ratio of the height between the shrunk cell layout top and the hotseat and page indicator to
     * the full cell layout height; a zero layout height gives an infinite or NaN float instead of
     * throwing.
     */
    override fun getCalculatedWorkspaceSpringLoadScale(context: Context): Float {
        return (heightPx - hotseatBottomSpace() - getCellLayoutSpringLoadShrunkTop() - workspacePageIndicatorHeight) / getCellLayoutHeight().toFloat()
    }

    /**
     * Leaves outRect untouched when either coordinate is null.
     */
    fun getPaddingInto(cellX: Int?, cellY: Int?, outRect: Rect) {
        if (cellX == null || cellY == null) return
        val paddingRect = getCellPadding(cellX, cellY)
        outRect.set(paddingRect)
    }

    /**
     * Coordinates are 1-based; zero or negative throws IllegalArgumentException. A fresh copy of
     * widgetPadding is adjusted by the calculator, so the stored padding is not modified.
     */
    fun getCellPadding(cellX: Int, cellY: Int): Rect {
        require(!(cellY <= 0 || cellX <= 0)) { "Cannot get padding for illegal size $cellX, $cellY" }

        val padding = Rect(widgetPadding)
        wsCalculator.setRectBounds(padding, iconSizePx, cellYPaddingPx, cellY)
        return padding
    }

    fun getFolderIconScale(): Float {
        return folderIconScale
    }

    override fun getDesiredIconDrawablePadding(): Int {
        return wsCalculator.getPadding { super.getDesiredIconDrawablePadding() }
    }

    /**
     * Hotseat cell height plus label offset times the workspace gap, floored at zero, plus the
     * bottom inset; 200, 0.5 × 40 and 50 give 270.
     */
    override fun getQsbOffsetY(): Int {
        val hotseatBarHeightOffset = hsCalculator.cellHeight
        val workspaceLabelHeightOffset = hsCalculator.getLabelOffset() * workspaceGapPx
        val dualHeight = hotseatBarHeightOffset + workspaceLabelHeightOffset
        val qsbOffset = max(
            0.0f,
            dualHeight
        )
        return ((qsbOffset + mInsets.bottom)).roundToInt()
    }

    override fun getFixedAllAppsIconDrawablePaddingPx(resources: Resources): Int {
        return (resources.getDimensionPixelSize(R.dimen.nt_all_apps_icon_drawable_padding))
    }

    override fun getFixedAllAppsLeftRightPadding(resources: Resources, orientation: Int): Int {
        return resources.getDimensionPixelSize(R.dimen.all_apps_left_right_padding)
    }

    override fun obtainDefaultCellStyle(context: Context): TypedArray {
        val bg = context.obtainStyledAttributes(R.style.NTCellStyleDefault, R.styleable.CellStyle)
        return bg
    }

    companion object FACTORY {
        /**
         * Four columns map to 9 spans, any other count to 11.
         */
        fun getSpanForColumns(columns: Int): Int {
            return if (columns == 4) 9 else 11
        }

        /**
         * Integer division that truncates toward zero and throws on a zero divisor.
         */
        fun divide(total: Int, dividend: Int): Int {
            return total / dividend
        }

        /**
         * Strength depends on whether baseScale is 4 and on labels, is multiplied by the resource
         * icon scale and capped at 1, then multiplied by columns; baseScale 4 with labels and icon
         * scale 1.2 gives 0.816, times 20 is 16.32.
         */
        fun getScaleForIcon(
            res: Resources,
            columns: Int,
            baseScale: Int,
            hasLabel: Boolean,
        ): Float {
            val scaleStrength =
                if (baseScale == 4) {
                    if (hasLabel) 0.68f else 0.77f
                } else {
                    if (hasLabel) 0.74f else 0.79f
                }
            return min(1f, scaleStrength * res.iconScale) * columns
        }

        /**
         * Passes the icon size divided by spans as the column count and units as the base scale,
         * e.g. 180 px over 9 spans gives 20.
         */
        fun getScaledIconSize(
            res: Resources,
            iconSizePx: Int,
            spans: Int,
            units: Int,
            hasLabel: Boolean,
        ): Float {
            return getScaleForIcon(res, divide(iconSizePx, spans), units, hasLabel)
        }
    }
}
