/*
 * Decides whether a widget may be resized along each grid axis by checking its resize-mode bit and
 * span limits against the device profile's column or row count.
 */
package app.db

import com.android.launcher3.InvariantDeviceProfile
import com.taltato.launcher.card.WidgetSpanInfo

object CardSpanChecks {

    @JvmStatic
    fun fitsHorizontally(idp: InvariantDeviceProfile, info: WidgetSpanInfo): Boolean {
        val isHorizontal = (info.resizeMode and 1) != 0
        val maxColumns = idp.numColumns

        // Example: resizeMode 1, minSpanX 2, maxSpanX 4 and 5 columns give true; equal min and max
        // spans give false.
        return isHorizontal && info.minSpanX < maxColumns && (info.maxSpanX > 1 && info.minSpanX < info.maxSpanX)
    }

    @JvmStatic
    fun fitsVertically(idp: InvariantDeviceProfile, info: WidgetSpanInfo): Boolean {
        val isVertical = (info.resizeMode and 2) != 0
        val maxRows = idp.numRows

        return isVertical && info.minSpanY < maxRows && (info.maxSpanY > 1 && info.minSpanY < info.maxSpanY)
    }
}
