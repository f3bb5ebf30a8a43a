/*
 * Applies one add, reload, remove or update action to the model's share info list, then rebinds
 * share widgets when the list may have changed. Add, remove and update first find the existing
 * info by share id. Under the data model lock, they also check whether its widget is already
 * placed among the card widgets. Add and update then choose a widget id, build the new info and
 * swap it into the list. Remove may first ask the card service to drop the card and free the
 * widget id. A workspace result from add is bound last, separately from the rebinding.
 */
package app.sharecard

import app.binder.Logger
import app.status.NtWidgetsModel
import app.widgets.CardWidgetIdUtil
import com.android.launcher3.model.AllAppsList
import com.android.launcher3.model.BgDataModel
import com.android.launcher3.model.ModelTaskController
import com.taltato.cardservice.ShareWidgetInfo

/**
 * Applies a [ShareCardsAction] to the share infos of the data model and rebinds the share cards.
 */
internal class ShareInfoUpdateTask(
    private val op: ShareCardsAction, shareCardModel: ShareCardsModel
) : BaseShareUpdateTask(shareCardModel) {


    /**
     * Returns null when no metadata is available, either from the incoming info (a package name
     * that is not blank) or from the card service's provider info for the widget id. Otherwise the
     * model builds the info from the incoming data and the resolved id.
     */
    private fun buildShareInfo(newShareInfo: ShareWidgetInfo, widgetId: Int): LauncherShareInfo? {
        val metaInfo = newShareInfo.metaInfo.takeUnless { it.pkgName.isBlank() }
            ?: shareCardsModel.cardService.getProviderInfo(widgetId)
        if (metaInfo == null) {
            Logger.error("ShareCards-UpdateTask", "buildShareInfo but can't get metaInfo for $widgetId $newShareInfo.")
            return null
        }
        return shareCardsModel.buildLauncherShareInfo(newShareInfo, widgetId)
    }

    // Prefers the existing widget id, then the incoming one, else makes a new one for the share.
    private fun resolveWidgetId(oldShareInfo: LauncherShareInfo?, newShareInfo: ShareWidgetInfo?): Int {
        if (oldShareInfo != null && CardWidgetIdUtil.isValidWidgetId(oldShareInfo.widgetId)) {
            return oldShareInfo.widgetId
        }
        // With no incoming info and no usable old id, -1 is returned; callers test every result
        // with isValidWidgetId and stop if it fails.
        if (newShareInfo == null) {
            return -1
        }
        if (CardWidgetIdUtil.isValidWidgetId(newShareInfo.widgetId)) {
            return newShareInfo.widgetId
        }
        // The generated id is not checked here; the caller rejects it if it fails isValidWidgetId.
        val tmpWidgetId = CardWidgetIdUtil.makeWidgetIdForShare(
            newShareInfo.shareId,
            newShareInfo.metaInfo
        )
        return tmpWidgetId
    }

    override fun runTask(
        taskController: ModelTaskController,
        dataModel: BgDataModel,
        apps: AllAppsList
    ) {
        Logger.info("ShareCards-UpdateTask", "Begin executing the UpdateShareInfoTask $op now.")
        // Assigned in every branch of the when; early returns skip rebinding and result binding
        // entirely.
        val shouldBindShareWidgets : Boolean

        var updateShareCardOp : ShareCardOpResult? = null
        val op = this.op


        when (op) {
            is ShareCardsAction.Add -> {
                val newShareInfo = op.shareInfo
                var widgetExists = false
                var oldShareInfo: LauncherShareInfo?
                synchronized(dataModel) {

                    oldShareInfo = dataModel.shareInfoList.find { it.shareId == newShareInfo.shareId  }
                    // True only if the old info has a valid id that some card widget in the model
                    // already uses, meaning the card is placed.
                    widgetExists = oldShareInfo != null
                            && CardWidgetIdUtil.isValidWidgetId(oldShareInfo!!.widgetId)
                            && dataModel.cardWidgets.any {
                        it.widgetId == oldShareInfo!!.widgetId
                    }
                }

                val widgetId = resolveWidgetId(oldShareInfo, newShareInfo)
                // An invalid id aborts the whole task: the list is untouched and nothing is
                // rebound.
                if (!CardWidgetIdUtil.isValidWidgetId(widgetId)) {
                    Logger.error("ShareCards-UpdateTask", "Make widgetId for share ${newShareInfo.describe()} failed "+
                            ", newShareInfo ${newShareInfo.describe()}, oldShareInfo ${oldShareInfo}.")
                    return
                }

                val shareInfo = buildShareInfo(newShareInfo, widgetId) ?: return
                // Structural inequality decides. An identical rebuilt info leaves the list and
                // bindings alone, while a new share has a null old info and so is always added.
                if (oldShareInfo != shareInfo) {
                    synchronized(dataModel) {
                        val oldInfo = oldShareInfo
                        if (oldInfo != null) {
                            // The first matching entry is removed before adding, so repeated adds
                            // of one share replace it rather than pile up.
                            dataModel.shareInfoList.remove(oldInfo)
                        }
                        dataModel.shareInfoList.add(shareInfo)
                    }
                    shouldBindShareWidgets = true
                }else {
                    shouldBindShareWidgets = false
                }
                if (op.addToWorkspace) {
                    // A placed card reports alreadyExists with the old info and leaves visibility
                    // alone. Otherwise the widget is made visible and the newly built info is
                    // reported.
                    if (widgetExists) {
                        Logger.info("ShareCards-UpdateTask", "Share card already exist ${newShareInfo.describe()} ")
                        updateShareCardOp = ShareCardOpResult.ShareCardOpSuccess(true, oldShareInfo!!)
                    } else {
                        Logger.info("ShareCards-UpdateTask", "Add share card for ${newShareInfo.describe()} ")
                        shareCardsModel.cardService.updateShareCardVisibility(widgetId, true)
                        updateShareCardOp = ShareCardOpResult.ShareCardOpSuccess(false, shareInfo)
                    }
                }
            }
            is ShareCardsAction.Reload -> {
                shouldBindShareWidgets = true
                // Reload always rebinds, whatever loadAllShareInfos changed.
                shareCardsModel.loadAllShareInfos()
            }
            is ShareCardsAction.Remove -> {
                var widgetExists = false
                var oldShareInfo : LauncherShareInfo?
                synchronized(dataModel) {
                    oldShareInfo = dataModel.shareInfoList.find {
                        it.shareId == op.shareId
                    }
                    widgetExists = oldShareInfo != null
                            && CardWidgetIdUtil.isValidWidgetId(oldShareInfo!!.widgetId)
                            && dataModel.cardWidgets.any {
                        it.widgetId == oldShareInfo!!.widgetId
                    }
                }
                // An unknown share id logs a warning and exits without rebinding.
                if (oldShareInfo == null) {
                    Logger.warning("ShareCards-UpdateTask", "Remove card ${op.shareId} but oldInfo is null.")
                    return
                }
                val oldInfo: LauncherShareInfo = oldShareInfo!!
                shouldBindShareWidgets = true
                if (op.shouldRemoveFromWorkspace) {
                    // If the service fails to remove the card, the task stops before the widget id
                    // or the list entry is touched.
                    if(!shareCardsModel.cardService.removeShareCard(oldInfo.shareId)) {
                        Logger.info("ShareCards-UpdateTask", " cardWidgetManagerHelper removeShareCard fail ")
                        return
                    }
                }
                // The widget id is freed only when no card widget uses it, so a card still on the
                // workspace keeps its id.
                if (CardWidgetIdUtil.isValidWidgetId(oldInfo.widgetId) && !widgetExists) {
                    CardWidgetIdUtil.deleteWidgetId(oldInfo.widgetId)
                }
                // The list entry is dropped last, after the service and id cleanup succeeded.
                synchronized(dataModel) {
                    dataModel.shareInfoList.remove(oldInfo)
                }
            }
            is ShareCardsAction.Update -> {
                // Same id resolution and swap as Add, without the workspace step.
                val newShareInfo = op.shareInfo
                var widgetExists = false
                var oldShareInfo : LauncherShareInfo?
                synchronized(dataModel) {
                    oldShareInfo = dataModel.shareInfoList.find {
                        it.shareId == newShareInfo.shareId
                    }
                    widgetExists = oldShareInfo != null
                            && CardWidgetIdUtil.isValidWidgetId(oldShareInfo!!.widgetId)
                            && dataModel.cardWidgets.any {
                        it.widgetId == oldShareInfo!!.widgetId
                    }
                }

                val widgetId = resolveWidgetId(oldShareInfo, newShareInfo)
                if (!CardWidgetIdUtil.isValidWidgetId(widgetId)) {
                    Logger.error("ShareCards-UpdateTask", "Make widgetId for share ${newShareInfo.describe()} failed "+
                            ", newShareInfo ${newShareInfo.describe()}, oldShareInfo ${oldShareInfo}.")
                    return
                }


                val shareInfo = buildShareInfo(newShareInfo, widgetId) ?: return
                if (oldShareInfo != shareInfo) {
                    synchronized(dataModel) {
                        val oldInfo = oldShareInfo
                        if (oldInfo != null) {
                            dataModel.shareInfoList.remove(oldInfo)
                        }
                        dataModel.shareInfoList.add(shareInfo)
                    }
                    shouldBindShareWidgets = true
                }else {
                    shouldBindShareWidgets = false
                }
            }
        }

        // Rebinding needs an NtWidgetsModel; with another widgets model nothing is reloaded or
        // bound, even when the list changed. Share widgets are reloaded before the updated widgets
        // and share cards are bound.
        if (shouldBindShareWidgets) {
            val widgetsModel = dataModel.widgetsModel
            if (widgetsModel is NtWidgetsModel) {
                widgetsModel.loadShareWidgetsByPackage(dataModel)
                taskController.bindUpdatedWidgets(dataModel)
                taskController.bindShareCards(dataModel)
            }
        }
        // The result is bound even when no rebinding happened. For example, an Add of an
        // unchanged, already placed share still reports alreadyExists=true.
        updateShareCardOp?.let {
            taskController.bindShareCardOP(it)
        }
    }

}
