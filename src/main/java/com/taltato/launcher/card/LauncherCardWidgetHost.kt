package com.taltato.launcher.card

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.taltato.cardhost.CardWidgetHostView
import com.taltato.cardservice.CardWidgetMetaInfo

/**
 * The launcher's card host (a LauncherCardHost, whose views are launcher card views): allocates card widget ids from the card service, binds cards to them,
 * creates the views that show them and removes them. onCardRemoved is told the widget id of a
 * card the service removed.
 */
class LauncherCardWidgetHost(
    context: Context,
    private val onCardRemoved: (Int) -> Unit
) : LauncherCardHost(context) {

    companion object {
        /** The launcher's card host id. */
        const val LAUNCHER_HOST_ID = 1024
    }

    /** The AI widgets placed on the home screen. */
    val ixnoVanManager = com.taltato.launcher.card.ai.IxnoVanManager(context)

    /** A new card widget id, or -1 when the card service is not reachable. */
    fun nextWidgetId(): Int = getCardState()

    fun bindCardWidget(widgetId: Int, metaInfo: CardWidgetMetaInfo, options: Bundle?): Boolean =
        addCard(widgetId, metaInfo, options)

    /** Removes the card, and the home screen item that shows it (through onCardRemoved). */
    fun removeCardWidget(widgetId: Int) {
        removeCard(widgetId)
        onCardRemoved(widgetId)
    }

    /** The view of a shared card (the widget picker's live preview of it), kept for getHostView. */
    fun createHostView(context: Context, widgetId: Int, metaInfo: CardWidgetMetaInfo?): CardWidgetHostView =
        createView(context, widgetId, metaInfo, true)

    fun createCardHostView(
        context: Context,
        widgetId: Int,
        metaInfo: CardWidgetMetaInfo?,
        isSharedCard: Boolean = false
    ): CardWidgetHostView = createView(context, widgetId, metaInfo, isSharedCard)

    fun startCardConfigActivity(activity: Activity, widgetId: Int, metaInfo: CardWidgetMetaInfo, requestCode: Int) =
        startConfigureActivity(activity, widgetId, metaInfo, requestCode, null)

    override fun onWidgetRemoved(id: Int) {
        super.onWidgetRemoved(id)
        onCardRemoved(id)
    }

    /** Opens the card's setup screen (its configure activity) for a result with the request code. */
    fun launchCardWithFallback(activity: Activity, widgetId: Int, metaInfo: CardWidgetMetaInfo, requestCode: Int) =
        startConfigureActivity(activity, widgetId, metaInfo, requestCode, null)

    /** Opens a share card from its popup shortcut: its card screen, for a result with the request code. */
    fun launchCardWithPermission(activity: Activity, widgetId: Int, metaInfo: CardWidgetMetaInfo, requestCode: Int) =
        startConfigureActivity(activity, widgetId, metaInfo, requestCode, null)
}
