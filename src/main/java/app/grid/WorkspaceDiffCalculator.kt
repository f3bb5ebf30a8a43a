/*
 * Defines workspace cell geometry: the companion chooses a label-aware or default subclass, and
 * subclasses supply item, gap, padding, offset and layout sizes. Shared code computes a base width
 * once at construction. It also splits the hotseat padding between the top and bottom insets,
 * reading extraPadding from a HotseatCalculator. A Rect extension places an icon-sized box
 * horizontally centred within a parent width.
 */
package app.grid

import android.content.res.Resources
import android.graphics.Point
import android.graphics.Rect
import com.android.launcher3.InvariantDeviceProfile
import launcher.extras.DimensionConverter

abstract class WorkspaceDiffCalculator(val columns: Int, private val deviceProfile: InvariantDeviceProfile) {

    companion object {

        fun create(res: Resources, isWorkspaceLabel: Boolean, defCellCount: Int, deviceProfile: InvariantDeviceProfile): WorkspaceDiffCalculator {
            return if (isWorkspaceLabel) LabelAwareCellCalculator(res, defCellCount, deviceProfile) else DefaultCellCalculator(defCellCount, deviceProfile)
        }

    }

    private val tag = "IWorkspaceDiffCalculator"

    private val paddingDivisor = 5

    private val paddingMultiplier = 4

    val calcWidth: Int

    val cachedWidth: Int

    abstract fun getSpanCount(): Int

    abstract fun getItemSize(span: Int, action: () -> Int): Int

    abstract fun getGapSize(span: Int, textSize: Int): Int

    abstract fun getPadding(action: () -> Int): Int

    abstract fun getItemOffset(span: Int, action: () -> Int): Int

    abstract fun getCellX(span: Int): Int

    abstract fun computeWidth(span: Int, width: Int): Int

    abstract fun setRectBounds(insets: Rect, paddingParent: Int, heightParent: Int, deviceXDP: Int)

    abstract fun computeLayout(menuPoint: Point, paddingParent: Int, widthParent: Int, heightParent: Int, deviceXDP: Int, deviceYDP: Int, gapVal: Int, extraVal: Int): Pair<Int, Int>

    init {
        calcWidth = NTDeviceProfile.divide(columns, NTDeviceProfile.getSpanForColumns(deviceProfile.numColumns))
        cachedWidth = calcWidth
    }

    /**
     * Four columns without labels put all padding on top. Otherwise, with the search bar shown and
     * hotseatPadding 100, an extraPadding of 60 is under 4 * 100 / 5 = 80, so top becomes (60 +
     * 100) / 5 = 32 and bottom grows by 68. An extraPadding of 80 or more puts all 100 on top.
     * Without the search bar, top is 20 and bottom grows by 80. Bottom is always added to, never
     * reset.
     */
    open fun applyHotseatPadding(insets: Rect, hotseatPadding: Int, parentCalculate: HotseatCalculator) {
        deviceProfile.run {
            if (numColumns == 4 && !mIsWorkspaceLabelShow) {
                insets.top = hotseatPadding
            } else {
                if (mIsSearchBarDisplay) {
                    val paddingHot = parentCalculate.extraPadding
                    if (paddingHot < paddingMultiplier * hotseatPadding / paddingDivisor) {
                        insets.top = (paddingHot + hotseatPadding) / paddingDivisor
                        insets.bottom += hotseatPadding - insets.top
                    } else {
                        insets.top = hotseatPadding
                    }
                } else {
                    insets.top = hotseatPadding / paddingDivisor
                    insets.bottom += hotseatPadding - insets.top
                }
            }
        }
    }

    fun getDeviceProfile(): InvariantDeviceProfile {
        return deviceProfile
    }

    /**
     * An odd remaining width gives the extra pixel to the right, so 41 splits into left 20 and
     * right 21. Top and bottom both shift by the scaled icon offset.
     */
    fun Rect.applyPadding(paddingParent: Int, widthParent: Int, defQuickstopIconSize: Int, extraSpace: Int) {
        val offset = DimensionConverter.scaleInt(defQuickstopIconSize)
        top = extraSpace + offset
        bottom = paddingParent - extraSpace - defQuickstopIconSize + offset
        val padding = widthParent - defQuickstopIconSize + (offset * 2)
        left = padding / 2
        right = padding - left
    }

}
