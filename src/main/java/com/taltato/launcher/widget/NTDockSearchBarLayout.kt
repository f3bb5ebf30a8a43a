/*
 * Shows the dock search bar as a hosted app widget, or as a built-in default bar when no widget
 * can be shown. The widget id is kept in launcher preferences. It is reused while it still belongs
 * to the search provider; otherwise a new id is allocated and bound, and the preference is
 * updated. The bar is built after inflation and rebuilt whenever the host reports provider
 * updates. The host starts listening in init and then listens while the layout is attached.
 */
package com.taltato.launcher.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import app.layout2.allocateWidgetId
import app.layout2.createQsbWidgetView
import app.layout2.isSameWidgetProvider
import com.android.launcher3.InvariantDeviceProfile
import com.android.launcher3.LauncherAppState
import com.android.launcher3.LauncherPrefs
import com.android.launcher3.qsb.QsbContainerView
import app.search6.getSearchWidgetProviderInfo
import app.search6.getSearchWidgetSizeOptions
import app.binder.Logger

class NTDockSearchBarLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private var qsbView: View? = null
    private val qsbWidgetHost: QsbContainerView.QsbWidgetHost
    private val widgetManager: AppWidgetManager
    private val idp: InvariantDeviceProfile

    init {
        // The factory makes every hosted view an NTQsbWidgetHostView, and the update callback
        // rebuilds the bar.
        qsbWidgetHost = QsbContainerView.QsbWidgetHost(
            context,
            // Host id of the dock search bar widget host
            1026,
            { NTQsbWidgetHostView(context) },
            {
                Logger.logE(TAG, "WidgetProvidersUpdateCallback.onProvidersUpdated")

                resetLayout()
            },
        )

        qsbWidgetHost.startListening()
        widgetManager = AppWidgetManager.getInstance(context)
        idp = LauncherAppState.getIDP(context)
    }

    /**
     * Falls back to the default view when no provider exists or binding fails.
     */
    private fun createQSb(): View {
        return getGoogleSearchWidgetView() ?: getDefaultView().also {
            Logger.logE(TAG, "createQsb: using default view")
        }
    }

    private fun getDefaultView(): View {
        return NTQsbWidgetHostView.inflateDefaultView(this@NTDockSearchBarLayout)
    }

    private fun getGoogleSearchWidgetView(): View? {
        var widgetView: View? = null
        // Without provider info nothing is created, and null is returned.
        getSearchWidgetProviderInfo(context)?.let { providerInfo ->
            val originWidgetId = widgetId
            val options = getSearchWidgetSizeOptions(context, providerInfo, idp)
            val isWidgetIdValid = widgetManager.isSameWidgetProvider(originWidgetId, providerInfo)
            var newWidgetId = -1
            if (isWidgetIdValid) {
                widgetView = qsbWidgetHost.createQsbWidgetView(
                    context,
                    widgetManager,
                    originWidgetId,
                    providerInfo,
                    options
                )
                qsbView = widgetView

                Logger.logE(
                    TAG,
                    "getGoogleSearchWidgetView: widget id is valid and get the view from host successfully"
                )
                // Returning here skips saving, because the stored id is still the right one.
                return widgetView
            } else {
                newWidgetId = qsbWidgetHost.allocateWidgetId(originWidgetId)
                // Binding can be refused. The new id is then deleted and -1 is recorded, so the
                // next build tries again with another id.
                if (widgetManager.bindAppWidgetIdIfAllowed(newWidgetId, providerInfo.profile, providerInfo.provider, options)) {
                    widgetView = qsbWidgetHost.createQsbWidgetView(
                        context,
                        widgetManager,
                        newWidgetId,
                        providerInfo,
                        options
                    )

                    qsbView = widgetView

                    Logger.logE(
                        TAG,
                        "getGoogleSearchWidgetView: widget id is invalid and create new view from host successfully"
                    )
                } else {
                    qsbWidgetHost.deleteAppWidgetId(newWidgetId)
                    Logger.logE(
                        TAG,
                        "getGoogleSearchWidgetView: widget id is invalid and failed to create new view"
                    )
                    newWidgetId = -1
                }
            }

            // Example: if stored id 5 is no longer valid and new id 7 is bound, 7 is written. If
            // the stored id is -1 and the bind is refused, both values are -1 and nothing is
            // written.
            saveWidgetIdIfChange(originWidgetId, newWidgetId)
        }

        return widgetView
    }

    /**
     * Read from preferences on every access; -1 when never saved.
     */
    private val widgetId: Int
        get() = LauncherPrefs.getPrefs(context).getInt(QSB_WIDGET_ID, -1)

    private fun resetLayout() {
        val oldWidget = qsbView
        // The new bar is built before the old one is removed, and the settings that follow make it
        // fill the layout.
        val newWidget = createQSb()
        removeView(oldWidget)
        addView(newWidget)

        newWidget.layoutParams.width = LayoutParams.MATCH_PARENT
        newWidget.layoutParams.height = LayoutParams.MATCH_PARENT
        newWidget.invalidate()
        qsbView = newWidget
    }

    private fun saveWidgetIdIfChange(oldWidgetId: Int, newWidgetId: Int) {
        if (oldWidgetId != newWidgetId) {
            LauncherPrefs.getPrefs(context).edit().putInt(QSB_WIDGET_ID, newWidgetId).apply()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        resetLayout()
    }

    /**
     * Paired with stopListening on detach, so the host gets widget updates only while the layout
     * is shown.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        qsbWidgetHost.startListening()
    }

    override fun onDetachedFromWindow() {
        qsbWidgetHost.stopListening()
        super.onDetachedFromWindow()
    }

    companion object {
        private const val TAG = "NTDockSearchBarLayout"
        private const val QSB_WIDGET_ID = "qsb_widget_id"
    }
}
