package com.taltato.launcher.card.ai

import android.content.Context
import app.card.CardWidgetManager
import com.android.launcher3.LauncherAppState
import com.taltato.launcher.card.CardWidgetItemInfo

/** Finds the AI widgets (cards with a bundle id) the home screen holds. */
class IxnoVanManager(private val context: Context) {

    /** The AI widget on the home screen that shows the card with this id, or null. */
    fun findWidget(cardId: Int): IxnoVan? {
        val model = LauncherAppState.getInstance(context).model.bgDataModel
        val cards = synchronized(model) { model.workspaceItems.filterIsInstance<CardWidgetItemInfo>() }
        val manager = CardWidgetManager.obtain(context)
        return cards.firstOrNull { item ->
            val meta = manager.getCardMetaInfo(item.widgetId)
            meta != null && meta.cardId == cardId && meta.hasBundleId()
        }?.let { IxnoVan(it.widgetId, cardId) }
    }
}
