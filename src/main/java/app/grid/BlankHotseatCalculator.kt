/*
 * Hotseat calculator whose cell height is always zero; chosen when dock search is disabled.
 */
package app.grid

import android.content.res.Resources
import com.android.launcher3.InvariantDeviceProfile

class BlankHotseatCalculator(res: Resources, inv: InvariantDeviceProfile, paddingPx: Int) : HotseatCalculator(res, inv, paddingPx) {
    override val cellHeight: Float
        get() = 0f
}
