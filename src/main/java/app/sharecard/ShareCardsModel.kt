/*
 * Keeps the launcher's LauncherShareInfo list in bgDataModel.shareInfoList and answers lookups on
 * it by widget id. Every access to that list here locks bgDataModel. loadAllShareInfos replaces
 * the list with all valid cards from the lazily created CardWidgetManagerHelper. syncCardStates
 * reports back to that service which shared widgets are among the given card ids.
 * ShareModelListener is the callback contract that ShareCardsHandler implements.
 */
package app.sharecard

import android.content.Context
import app.binder.Logger
import com.android.launcher3.model.BgDataModel
import com.taltato.cardservice.ShareWidgetInfo
import com.taltato.launcher.card.CardWidgetManagerHelper

/**
 * Holds share card infos in [BgDataModel] and provides methods for accessing them.
 */
class ShareCardsModel(
    private val context: Context,
    val bgDataModel: BgDataModel
) {

    companion object {
        private const val TAG = "ShareCards-Model"
    }

    /**
     * Created on first use, so building the model does not touch the card service.
     */
    val cardService by lazy { CardWidgetManagerHelper(context) }

    /**
     * Returns null when shareInfo is not valid. With the default fallback of -1, an invalid widget
     * id on the info is replaced by -1.
     */
    fun buildLauncherShareInfo(shareInfo: ShareWidgetInfo, fallbackWidgetId: Int = -1): LauncherShareInfo? {
        if (shareInfo.isValid) {
            val metaInfo = shareInfo.metaInfo
            return LauncherShareInfo.fromShareInfo(shareInfo, metaInfo, fallbackWidgetId)
        }
        Logger.warn(TAG, "Build LauncherShareInfo but meta is null.")
        return null
    }

    fun getShareIdForCard(widgetId: Int): String {
        synchronized(bgDataModel) {
            // The first matching share wins if several use the same widget id. With no match the
            // result is an empty string.
            return bgDataModel.shareInfoList.firstOrNull { it.widgetId == widgetId }?.shareId.orEmpty()
        }
    }

    fun hasShareForCard(widgetId: Int): Boolean {
        synchronized(bgDataModel) {
            return bgDataModel.shareInfoList.any { it.widgetId == widgetId }
        }
    }

    /**
     * Load all the valid share infos from the card service.
     */
    fun loadAllShareInfos() {
        synchronized(bgDataModel) {
            // The clear and refill happen under one lock, so readers never see a half-rebuilt
            // list.
            bgDataModel.shareInfoList.clear()
            bgDataModel.shareInfoList.addAll(
                cardService.getAllCards().filter { it.isValid }.mapNotNull {
                    buildLauncherShareInfo(it)
                }
            )

            Logger.debug(
                TAG, "LoadAllShareInfos: count=${bgDataModel.shareInfoList.size}, " +
                    bgDataModel.shareInfoList
            )
        }
    }

    fun syncCardStates(allCardIds: List<Int>) {
        val comparison = mutableListOf<Pair<Int, Boolean>>()
        val widgetIds = mutableListOf<Int>()
        // Widget ids are copied under the lock, so the card service call below runs without
        // holding bgDataModel. For example, shares on widgets 5 and 7 with allCardIds [7, 9] send
        // [(5, false), (7, true)].
        synchronized(bgDataModel) {
            bgDataModel.shareInfoList.forEach {
                widgetIds.add(it.widgetId)
            }
        }
        widgetIds.forEach {
            comparison.add(Pair(it, allCardIds.contains(it)))
        }
        cardService.updateShareCardVisibility(comparison)
    }

    interface ShareModelListener {
        fun onAccountChanged()
        fun onAdd(shareInfo: ShareWidgetInfo, addToWorkspace: Boolean)
        fun onRemove(shareInfo: ShareWidgetInfo, shouldRemoveFromWorkspace: Boolean)
        fun onUpdate(shareInfo: ShareWidgetInfo)
    }
}
