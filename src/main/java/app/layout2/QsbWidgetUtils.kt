/*
 * Sets up the search-bar widget view for a QsbWidgetHost and manages its widget ids. When a view
 * is created, it gets a fixed id, and new options are pushed only if they differ from the stored
 * ones. A new widget id is allocated after the host is deleted whenever a previous id is valid.
 */
package app.layout2

import android.appwidget.AppWidgetHostView
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.Context
import android.os.Bundle
import com.android.launcher3.R
import com.android.launcher3.qsb.QsbContainerView.QsbWidgetHost
import com.android.launcher3.qsb.QsbWidgetHostView

/**
 * Only keys present in other are compared, so extra keys in this bundle are ignored. An empty
 * other bundle always matches.
 */
private fun Bundle.matchesOptions(other: Bundle): Boolean {
    for (key in other.keySet()) {
        if (other[key] != this[key]) {
            return false
        }
    }
    return true
}

// QsbWidgetHost extension functions
fun QsbWidgetHost.createQsbWidgetView(
    context: Context,
    widgetManager: AppWidgetManager,
    widgetId: Int,
    appWidget: AppWidgetProviderInfo,
    options: Bundle
): AppWidgetHostView? {
    // createView may return null; in that case no id or options are set and null is returned.
    val view = createView(context, widgetId, appWidget)
    if (view != null) {
        view.setId(R.id.qsb_widget)
        // Push the given options only when the current ones differ
        if (!widgetManager.getAppWidgetOptions(widgetId)
                .matchesOptions(options)
        ) {
            (view as QsbWidgetHostView).updateAppWidgetOptions(options)
        }
    }
    return view
}

// QsbWidgetHost extension functions
private fun QsbWidgetHost.deleteHostIfNeeded(widgetId: Int) {
    // An id of -1 or lower means there is no previous widget, so the host is kept.
    if (widgetId > -1) {
        deleteHost()
    }
}

fun QsbWidgetHost.allocateWidgetId(oldWidgetId: Int): Int {
    deleteHostIfNeeded(oldWidgetId)
    return allocateAppWidgetId()
}
