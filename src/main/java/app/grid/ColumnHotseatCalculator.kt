/*
 * Hotseat calculator for dock search that derives cell height from the constructor padding minus
 * the shared search bar height.
 */
package app.grid

import android.content.res.Resources
import com.android.launcher3.InvariantDeviceProfile

class ColumnHotseatCalculator(res: Resources, inv: InvariantDeviceProfile, paddingPx: Int) : HotseatCalculator(res, inv, paddingPx) {

    /**
     * For example, padding 200 and bar height 40 with four columns gives (200 - 40) / 4 = 40.
     */
    override val cellHeight: Float
        get() = (getSize() - HotseatCalculator.getDsbHeight()) / if (getInvDeviceProfile().numColumns == 5) 2f else 4f

}
