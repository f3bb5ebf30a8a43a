/*
 * Launcher model update task that, when run with the op "op_delete_ai_card", finds every placed
 * card widget whose card meta info carries the same card id as the header entry's card provider.
 * It asks the card widget host to remove each of them on the app coroutine scope. It then drops
 * the entry's package item from the widgets model and rebinds the widget list.
 */
package app.widgets.cards

import app.card.CardWidgetManager
import app.common.AppDispatchers
import app.status.NtWidgetsModel
import com.android.launcher3.LauncherModel
import com.android.launcher3.model.AllAppsList
import com.android.launcher3.model.BgDataModel
import com.android.launcher3.model.ModelTaskController
import com.android.launcher3.widget.model.WidgetsListHeaderEntry
import com.taltato.launcher.BaseApplication
import com.taltato.launcher.card.CardWidgetItemInfo
import com.taltato.launcher.card.LauncherCardWidgetHost
import com.taltato.launcher.widgets.CardWidgetPackageItemInfo
import kotlinx.coroutines.launch

class DeleteAiCardTask(
    private val op: String,
    private val entry: WidgetsListHeaderEntry,
    val listener: LauncherCardWidgetHost?
) :
    LauncherModel.ModelUpdateTask {

    companion object {}

    override fun execute(
        taskController: ModelTaskController,
        dataModel: BgDataModel,
        apps: AllAppsList
    ) {
        // Any other op value makes the task do nothing.
        when (op) {
            "op_delete_ai_card" -> {
                deleteAiCard(dataModel, taskController)
            }
        }
    }

    // Removes every card widget of the entry's card and drops the entry from the widgets model.
    private fun deleteAiCard(
        dataModel: BgDataModel,
        taskController: ModelTaskController
    ) {
        // Only card-widget package entries are handled; any other header entry, or a provider info
        // of null, leaves the model unchanged.
        if (entry.mPkgItem is CardWidgetPackageItemInfo) {
            val cardWidgetManager = CardWidgetManager.obtain(BaseApplication.getContext())
            val cardInfo1 = (entry.mPkgItem as CardWidgetPackageItemInfo).categoryInfo.cardWidgetProviderInfo
            if (cardInfo1 != null) {
                val cardId = cardInfo1.cardId
                // A widget with no meta info maps to -1, so it matches only when the card id
                // itself is -1.
                val item = dataModel.cardWidgets.filter { item ->
                    val cardInfo = (item as CardWidgetItemInfo)
                    val metaInfo = cardWidgetManager.getCardMetaInfo(cardInfo.widgetId)
                    val id = metaInfo?.cardId ?: -1
                    id == cardId
                }
                item.forEach {
                    // Each removal runs in its own coroutine that is never awaited, so the widgets
                    // model update below may finish before the host removals do; with no listener,
                    // nothing is removed from the host.
                    AppDispatchers.appScope().launch {
                        if (listener != null) {
                            it as CardWidgetItemInfo
                            listener.removeCardWidget(it.widgetId)
                        }

                    }
                }

                cardWidgetManager.isWidgetVisible(cardId)

                val widgetsModel = dataModel.widgetsModel as NtWidgetsModel
                // The map is changed while holding the widgets model's own monitor, so code that
                // also synchronizes on it never sees a half-done removal.
                synchronized(widgetsModel) { widgetsModel.getWidgetsByPackage().remove(entry.mPkgItem) }
                // Rebinding after the removal sends the shortened widget list on to the bound
                // callbacks.
                taskController.bindUpdatedWidgets(dataModel)
            }
        }

    }


}
