/*
 * Adjusts launcher grid settings on InvariantDeviceProfile. It finds the shortest upright display
 * bound and recomputes every icon size entry from that bound's available height. The height goes
 * through the grid factory's scaled-size formula, is converted from pixels to dp, and is then
 * scaled by DpiScale. It also adds a setCurrentGrid overload whose persist flag defaults to true.
 */
package app.layout2

import android.content.Context
import android.content.res.Resources
import app.binder.GridLog
import app.grid.NTDeviceProfile as GridDeviceProfile
import com.android.launcher3.InvariantDeviceProfile
import com.android.launcher3.Utilities
import com.android.launcher3.util.DisplayController
import com.android.launcher3.util.WindowBounds
import kotlin.jvm.optionals.getOrNull
import launcher.extras.DpiScale

/**
 * Recomputes the icon sizes from the shortest portrait bound without rotation.
 */
fun InvariantDeviceProfile.applyDeviceProfileOverrides(
    res: Resources,
    info: DisplayController.Info
) {
    // Sorting by compareHeight puts the lowest available height first, so findFirst takes the
    // shortest upright bound that has no rotation hint.
    val bound =
        info.supportedBounds.stream()
            .filter { it.isPortraitNoRotation() }
            .sorted { w1, w2 -> w1.compareHeight(w2) }
            .findFirst()
    // When no bound qualifies, iconSize keeps its old values and nothing is logged.
    bound.getOrNull()?.let {
        for (i in iconSize.indices) {
            // Each slot gets the same value, because the pixel size depends only on the bound
            // height, numColumns and mIsWorkspaceLabelShow. It is converted to dp with the
            // display's densityDpi before DpiScale is applied.
            iconSize[i] =
                DpiScale.scale(
                    it
                        .availableSize
                        .y
                        .let { h ->
                            GridDeviceProfile.FACTORY.getScaledIconSize(
                                res,
                                h,
                                GridDeviceProfile.FACTORY.getSpanForColumns(numColumns),
                                numColumns,
                                mIsWorkspaceLabelShow
                            )
                        }.let { px -> Utilities.dpiFromPx(px.toFloat(), info.densityDpi) }
                )
        }
        GridLog.log("applyDesignerDeviceProfileOverrides: bound $it")
    }
}

private fun WindowBounds.isPortraitNoRotation(): Boolean {
    return !isLandscape && rotationHint == 0
}

/**
 * Plain subtraction gives ascending height order; heights 2000 and 1800 give 200, which sorts the
 * 1800 bound first.
 */
private fun WindowBounds.compareHeight(other: WindowBounds): Int {
    return availableSize.y - other.availableSize.y
}

fun InvariantDeviceProfile.setCurrentGrid(
    context: Context,
    newGridName: String,
    persist: Boolean = true
) {
    setCurrentGrid(context, newGridName, persist)
}
