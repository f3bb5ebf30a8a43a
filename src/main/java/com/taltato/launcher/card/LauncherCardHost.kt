/*
 * Hosts cards under the fixed host id 1024 and tracks each host view it creates by widget id.
 * Card-set changes and share-info events first run the base handling, then go to the optional
 * ShareCardsHandler. Clearing the views empties the map, and destroying the host detaches the
 * handler so later events reach nobody.
 */
package com.taltato.launcher.card

import android.content.Context
import com.taltato.cardhost.CardHost
import com.taltato.cardhost.CardWidgetHostView
import com.taltato.cardservice.CardWidgetMetaInfo
import com.taltato.cardservice.ShareWidgetInfo
import java.util.concurrent.ConcurrentHashMap
import scrollcallback.ScrollableCallback
import app.sharecard.ShareCardsHandler

// 1024 is the launcher's card host id
open class LauncherCardHost(context: Context) : CardHost(
    context, 1024
), ScrollableCallback {

    /**
     * Creating a view for a widget id that is already present replaces the earlier entry.
     */
    private val viewsById = ConcurrentHashMap<Int, LauncherCardWidgetHostView>()
    var cardListener: ShareCardsHandler? = null

    override fun releaseAllViews() {
        super.releaseAllViews()
        viewsById.clear()
    }

    override fun onDestroyHost() {
        super.onDestroyHost()
        cardListener = null
    }

    /**
     * Scrollable-state changes are deliberately ignored.
     */
    override fun onScrollableChanged() {}

    override fun onCardsChanged() {
        super.onCardsChanged()
        cardListener?.onAccountChanged()
    }

    override fun createHostView(
        context: Context,
        widgetId: Int,
        info: CardWidgetMetaInfo?,
        isSharable: Boolean
    ): CardWidgetHostView {
        // The view type does not depend on info or isSharable.
        val view = LauncherCardWidgetHostView(context)
        viewsById[widgetId] = view
        return view
    }

    override fun onShareInfoAdded(shareInfo: ShareWidgetInfo) {
        super.onShareInfoAdded(shareInfo)
        // The boolean passed to onAdd tells a plain share-info addition (false) apart from a newly
        // created share widget (true), as the last override shows.
        cardListener?.onAdd(shareInfo, false)
    }

    override fun onShareInfoUpdated(shareInfo: ShareWidgetInfo) {
        super.onShareInfoUpdated(shareInfo)
        cardListener?.onUpdate(shareInfo)
    }

    override fun onShareInfoRemoved(shareInfo: ShareWidgetInfo) {
        super.onShareInfoRemoved(shareInfo)
        cardListener?.onRemove(shareInfo, false)
    }

    override fun onShareWidgetCreated(shareWidgetInfo: ShareWidgetInfo) {
        super.onShareWidgetCreated(shareWidgetInfo)
        cardListener?.onAdd(shareWidgetInfo, true)
    }

    companion object
}
