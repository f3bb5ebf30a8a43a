/*
 * Sits between share-card model events and the launcher UI. As a ShareModelListener it forwards
 * account, add, remove and update events to the wrapped proxy, but holds back add-to-workspace
 * requests in deferredTasks while the model is not loaded. onWorkspaceBindComplete then replays
 * those requests. handleOperation takes the result of an add. A new card becomes a
 * PendingAddShareCardInfo and is placed on the workspace. A card that already exists gets a
 * snackbar once the activity is resumed. The snackbar and arrow-tip helpers look up the card view
 * by widget id and do nothing when none is found.
 */
package app.sharecard

import android.graphics.Point
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStateAtLeast
import app.binder.Logger
import com.android.launcher3.AbstractFloatingView
import com.android.launcher3.LauncherState
import com.android.launcher3.R
import com.android.launcher3.anim.AnimatorListeners
import com.android.launcher3.logging.StatsLogManager
import com.android.launcher3.model.data.ItemInfo
import com.android.launcher3.util.Executors
import com.android.launcher3.views.Snackbar
import com.taltato.cardservice.ShareWidgetInfo
import com.taltato.launcher.NTLauncher
import com.taltato.launcher.card.CardWidgetProviderInfo
import com.taltato.launcher.card.LauncherCardWidgetHostView
import com.taltato.launcher.card.PendingAddShareCardInfo
import kotlinx.coroutines.launch

/**
 * Wraps a [ShareCardsModel.ShareModelListener] and passes share card operation results to the launcher UI.
 */
class ShareCardsHandler(
    val launcher: NTLauncher,
    private val proxy: ShareCardsModel.ShareModelListener,
) : ShareCardsModel.ShareModelListener {

    companion object {
        private const val TAG = "ShareCards-ShareCardsHandler"
    }

    /**
     * Tasks deferred while the model is not loaded, run in [onWorkspaceBindComplete].
     */
    private val deferredTasks = mutableListOf<Runnable>()

    private fun addCardToWorkspace(shareInfo: PendingAddShareCardInfo) {
        Logger.info(TAG, "Start add share card ${shareInfo.shareId} to workspace.")
        // The workspace add runs only from the success callback of the transition to NORMAL, so a
        // transition that does not succeed adds nothing. After the add, the widget-add-button
        // event is logged with the pending info.
        launcher.stateManager.goToState(LauncherState.NORMAL, AnimatorListeners.forSuccessCallback {
            launcher.accessibilityDelegate.addToWorkspace(shareInfo, false) {
                launcher.statsLogManager.logger().withItemInfo(shareInfo)
                    .log(StatsLogManager.LauncherEvent.LAUNCHER_WIDGET_ADD_BUTTON_TAP)
            }
        })
    }

    /**
     * Lets the repeated-card snackbar be posted to the main executor as a plain Runnable, with the
     * default repeated-card text and no click callback.
     */
    private class CheckRepeatedCardRunnable(
        private val handler: ShareCardsHandler,
        private val view: View,
    ) : Runnable {
        override fun run() {
            handler.showSnackbarForCard(view)
        }
    }

    fun handleOperation(op: ShareCardOpResult) {
        // Any result other than ShareCardOpSuccess falls through with no action.
        when (op) {
            is ShareCardOpResult.ShareCardOpSuccess -> {
                val shareInfo = op.shareInfo
                val widgetId = shareInfo.widgetId
                // An existing share whose card view is not on the workspace gets neither a
                // snackbar nor a new card.
                if (op.alreadyExists) {
                    if (launcher.isCardExisted(widgetId)) {
                        val view = launcher.getCardForWidgetId(widgetId) ?: return
                        // Suspends until the launcher lifecycle is at least RESUMED, so the
                        // snackbar is not shown while the activity is in the background, then
                        // posts the snackbar to the main executor.
                        launcher.lifecycleScope.launch {
                            launcher.lifecycle.withStateAtLeast(Lifecycle.State.RESUMED) {
                                Executors.MAIN_EXECUTOR.post(CheckRepeatedCardRunnable(this@ShareCardsHandler, view))
                            }
                        }
                    }
                } else {
                    val providerInfo = CardWidgetProviderInfo.fromMetaInfo(launcher, shareInfo.metaInfo)
                    val info = PendingAddShareCardInfo(
                        providerInfo, shareInfo.shareId, widgetId
                    )
                    addCardToWorkspace(info)
                }
            }
        }
    }

    fun onWorkspaceBindComplete() {
        // Runs the deferred adds in the order they were queued, then clears the list so each runs
        // only once.
        Logger.info(TAG, "onWorkspaceBindComplete: run deferred runnable count ${deferredTasks.size}")
        for (action in deferredTasks) action.run()
        deferredTasks.clear()
    }

    fun showArrowTip(widgetId: Int, messageResId: Int, offsetX: Int, offsetY: Int) {
        val view = launcher.getCardForWidgetId(widgetId)
        if (view == null) {
            Logger.warn(TAG, "Show arrow tip but didn't find the card view for widgetId $widgetId.")
            return
        }
        // Text is read by resId from the card service package's resources. If that lookup fails
        // there is no tip. A view that is not a LauncherCardWidgetHostView also gets no tip.
        val pointInDpToChild = getCardText(messageResId) ?: return
        (view as? LauncherCardWidgetHostView)?.showArrowTip(pointInDpToChild, Point(offsetX, offsetY))
    }

    fun showMaxLimitSnackbar(widgetId: Int, onClickCallback: (() -> Unit)?) {
        val view = launcher.getCardForWidgetId(widgetId) ?: return
        showSnackbarForCard(view, R.string.ai_widget_had_added_max_limit, onClickCallback)
    }

    fun showRepeatedSnackbar(widgetId: Int, onClickCallback: (() -> Unit)? = null) {
        val view = launcher.getCardForWidgetId(widgetId) ?: return
        showSnackbarForCard(view, R.string.share_card_snackbar_add_home_repeated, onClickCallback)
    }

    private fun showSnackbarForCard(
        view: View,
        resId: Int = R.string.share_card_snackbar_add_home_repeated,
        onClickCallback: (() -> Unit)? = null,
    ) {
        // The view's tag is read as the card's ItemInfo. With no tag there is no snackbar.
        val tag = view.tag
        if (tag == null) return
        val screenId = (tag as ItemInfo).screenId
        // Tapping the action runs onClickCallback first, then snaps the workspace to the page
        // holding the card's screenId.
        Snackbar.show(
            launcher, resId, R.string.share_card_snackbar_action_check_it, null
        ) {
            onClickCallback?.invoke()
            launcher.workspace.snapToPage(launcher.workspace.getPageIndexForScreenId(screenId))
        }
    }

    private fun getCardText(resId: Int): String? {
        // Both a missing package and a missing string throw. runCatching logs the error and turns
        // it into null.
        return runCatching {
            launcher.packageManager.getResourcesForApplication("com.taltato.cardservice").getString(resId)
        }.onFailure {
            Logger.error("Get card text error: $it")
        }.getOrNull()
    }

    override fun onAccountChanged() {
        // Queued adds are dropped so they are not replayed after the account has changed.
        deferredTasks.clear()
        proxy.onAccountChanged()
    }

    override fun onAdd(shareInfo: ShareWidgetInfo, addToWorkspace: Boolean) {
        if (addToWorkspace) {
            // Open floating views matching type mask 8 are closed without animation before a
            // workspace add, even one that gets deferred.
            AbstractFloatingView.closeOpenViews(launcher, false, 8L)
        }
        // An add with addToWorkspace true is queued as onAdd(shareInfo, true). If the model is
        // still not loaded when it is replayed, it queues itself again. Adds without a workspace
        // placement go straight to the proxy.
        if (!launcher.model.isModelLoaded() && addToWorkspace) {
            Logger.info(TAG, "Deferred add share card to workspace because the model not loaded.")
            deferredTasks.add(Runnable { onAdd(shareInfo, true) })
            return
        }
        proxy.onAdd(shareInfo, addToWorkspace)
    }

    override fun onRemove(shareInfo: ShareWidgetInfo, shouldRemoveFromWorkspace: Boolean) {
        proxy.onRemove(shareInfo, shouldRemoveFromWorkspace)
    }

    override fun onUpdate(shareInfo: ShareWidgetInfo) {
        proxy.onUpdate(shareInfo)
    }
}
