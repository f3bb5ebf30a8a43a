/*
 * Describes a card waiting to be placed, copying user, component and span limits from its provider
 * info when created. It also carries state set during a drag: the options bundle, the host view
 * created by the drag listener and a pending id. A new CardWidgetAddFlowHandler is made on each
 * request.
 */
package com.taltato.launcher.card

import android.os.Bundle
import android.content.Context
import app.widgets.CardWidgetSizes
import com.android.launcher3.PendingAddItemInfo
import com.taltato.cardhost.CardWidgetHostView

open class PendingAddCardInfo(private val providerInfo: CardWidgetProviderInfo) : PendingAddItemInfo() {

    private var options: Bundle? = null

    private var hostView: CardWidgetHostView? = null

    /**
     * Starts at 0 until setPendingId is called.
     */
    private var pendingId = 0

    init {
        // card item type
        itemType = 100
        user = providerInfo.getUser()
        componentName = providerInfo.getComponent()
        spanX = providerInfo.getSpanX()
        spanY = providerInfo.getSpanY()
        minSpanX = providerInfo.getMinSpanX()
        minSpanY = providerInfo.getMinSpanY()
        container = -105
    }

    fun getProviderInfo(): CardWidgetProviderInfo {
        return providerInfo
    }

    private val cardType = providerInfo.getIconRes()

    /**
     * Built from the current spanX and spanY, so any change to the spans before this call changes
     * the size options.
     */
    override fun getDefaultSizeOptions(context: Context): Bundle {
        return CardWidgetSizes.buildWidgetOptions(context, spanX, spanY)
    }

    fun getOptions(): Bundle? {
        return options
    }

    fun getHostView(): CardWidgetHostView? {
        return hostView
    }

    fun getPendingId(): Int {
        return pendingId
    }

    /**
     * Returns a new handler on every call; it is built from providerInfo alone.
     */
    fun createAddFlowHandler(): CardWidgetAddFlowHandler {
        return CardWidgetAddFlowHandler(providerInfo)
    }

    fun setOptions(options: Bundle?) {
        this.options = options
    }

    fun setHostView(hostView: CardWidgetHostView?) {
        this.hostView = hostView
    }

    fun setPendingId(pendingId: Int) {
        this.pendingId = pendingId
    }
}
