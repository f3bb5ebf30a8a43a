/*
 * Checks whether a widget id is already bound to the same provider component as the given info.
 */
package app.layout2

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo

fun AppWidgetManager.isSameWidgetProvider(
    appWidgetId: Int,
    appWidgetProviderInfo : AppWidgetProviderInfo) : Boolean {
    val existingInfo = this.getAppWidgetInfo(appWidgetId)
    // An unbound id gives null on the left, so the result is false unless the given info's
    // provider is also null.
    return existingInfo?.provider == appWidgetProviderInfo.provider
}
