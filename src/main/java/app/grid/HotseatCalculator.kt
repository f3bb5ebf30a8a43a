/*
 * Base class for hotseat sizing. The companion picks a subclass by whether dock search is on, and
 * each subclass supplies cellHeight, from which extraPadding is derived. The search bar height
 * lives in companion state shared by all instances. It is first loaded from a dimension resource,
 * then overwritten by every construction from the profile's bar style, and can be adjusted later
 * through updateDsbHeight. The constructor's padding value is what both getSize and getCount
 * return.
 */
package app.grid

import android.content.Context
import android.content.res.Resources
import app.binder.Logger
import app.layout.SearchBarType
import app.layout.getSearchBarHeight
import com.android.launcher3.InvariantDeviceProfile
import com.android.launcher3.R
import com.taltato.launcher.BaseApplication
import kotlin.math.roundToInt

abstract class HotseatCalculator(res: Resources, private val idp: InvariantDeviceProfile, paddingPx: Int) {

    companion object {

        private var dsbHeight = BaseApplication.getNonNullApplication().resources.getDimensionPixelSize(R.dimen.dock_search_bar_height)

        fun getDsbHeight(): Int {
            return dsbHeight
        }

        fun create(res: Resources, inv: InvariantDeviceProfile, isDockSearchEnabled: Boolean, paddingPx: Int): HotseatCalculator {
            return if (isDockSearchEnabled) ColumnHotseatCalculator(res, inv, paddingPx) else BlankHotseatCalculator(res, inv, paddingPx)
        }

    }

    private val ratio: Float

    init {
        // Each new instance resets the shared height for every instance, discarding any value set
        // earlier through updateDsbHeight.
        dsbHeight = getSearchBarHeight(idp.mHSBarStyle, res)
        ratio = 0.04f
    }

    abstract val cellHeight: Float
    private var cachedSize: Int = 0
    private val widthHint = paddingPx
    private val heightHint = paddingPx

    fun getIndex(): Int {
        return cachedSize
    }

    /**
     * Zero for five columns; otherwise cellHeight is rounded before doubling, so 40.6 gives 41 * 2
     * = 82.
     */
    val extraPadding: Int
        get() {
            if (idp.numColumns == 5) return 0
            return cellHeight.roundToInt() * 2
        }

    fun getLabelOffset(): Float {
        val numColumns = idp.numColumns
        // Without workspace labels, four columns give 0 and five give 0.17; every other case
        // returns the fixed 0.04 ratio.
        if (numColumns == 4 && !idp.mIsWorkspaceLabelShow) return 0f
        else if (numColumns == 5 && !idp.mIsWorkspaceLabelShow) return 0.17f
        return ratio
    }

    fun getSize(): Int {
        return widthHint
    }

    fun getCount(): Int {
        return heightHint
    }

    fun getInvDeviceProfile(): InvariantDeviceProfile {
        return idp
    }

    fun updateDsbHeight(realHeight: Int?) {
        Logger.log(
            "IHotseatDiffCalculator",
            "updateDsbHeight: current dsbHeight is $dsbHeight,  inv.mHSBarStyle = ${idp.mHSBarStyle} realWidthHeight is $realHeight"
        )
        // Only the Google bar style accepts the measured height, and only when it is positive and
        // differs from the current one; null or zero keeps the existing value.
        if (idp.mHSBarStyle == SearchBarType.GOOGLE_BAR && realHeight != null && realHeight > 0 && realHeight != dsbHeight) {
            dsbHeight = realHeight
        }

    }

    fun setContextIndex(context: Context, index: Int) {
        cachedSize = index
    }

}
