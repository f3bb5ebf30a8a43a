/*
 * Looks up one share by id and tells the card service whether its widget is currently among the
 * model's card widgets. The share list and the card widget list are each read under their own
 * lock. The service call is made after both locks are released.
 */
package app.sharecard

import app.binder.Logger
import com.android.launcher3.model.AllAppsList
import com.android.launcher3.model.BgDataModel
import com.android.launcher3.model.ModelTaskController

class CardVisibilityTask(private val shareId: String, shareCardModel: ShareCardsModel) :
    BaseShareUpdateTask(shareCardModel) {
    override fun runTask(
        taskController: ModelTaskController,
        dataModel: BgDataModel,
        apps: AllAppsList
    ) {
        Logger.info(
            "ShareCards-UpdateTask",
            "Begin executing the UpdateCardVisibilityTask $shareId now."
        )
        val shareInfo: LauncherShareInfo? = synchronized(shareCardsModel.bgDataModel) {
            shareCardsModel.bgDataModel.shareInfoList.find { it.shareId == shareId }
        }
        // An unknown share id ends the task without calling the service.
        if (shareInfo == null) {
            Logger.error("ShareCards-UpdateTask", "UpdateCardVisibilityTask run error ShareInfo $shareId is NULL.")
            return
        }
        var hasCardWidget = false
        synchronized(dataModel) {

            val cardWidgets = dataModel.cardWidgets
            for (cardWidgetInfo in cardWidgets) {
                if (cardWidgetInfo.widgetId == shareInfo.widgetId) {
                    hasCardWidget = true
                    break
                }
            }
        }
        // Visibility is true only when a card widget with the same widget id was found in the
        // scan.
        shareCardsModel.cardService.updateShareCardVisibility(
            shareInfo.widgetId,
            hasCardWidget
        )
    }


}
