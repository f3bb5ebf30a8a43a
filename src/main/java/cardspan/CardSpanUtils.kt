package cardspan

import com.android.launcher3.InvariantDeviceProfile
import com.taltato.launcher.card.CardWidgetProviderInfo

/** Which sides of a card its resize frame lets the user drag. */
object CardSpanUtils {

    /** The card's row span can range (its smallest below its largest that fits the grid). */
    @JvmStatic
    fun isVerticallyResizable(idp: InvariantDeviceProfile, info: CardWidgetProviderInfo): Boolean =
        info.getMinSpanY() < info.getMaxSpanY().coerceAtMost(idp.numRows)

    /** The card's column span can range (its smallest below its largest that fits the grid). */
    @JvmStatic
    fun isHorizontallyResizable(idp: InvariantDeviceProfile, info: CardWidgetProviderInfo): Boolean =
        info.getMinSpanX() < info.getMaxSpanX().coerceAtMost(idp.numColumns)
}
