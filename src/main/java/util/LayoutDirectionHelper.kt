package util

import android.content.Context
import android.view.View

/**
 * Layout direction of a context's configuration.
 */
object LayoutDirectionHelper {
    @JvmStatic
    fun isRtl(context: Context): Boolean =
        context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
}
