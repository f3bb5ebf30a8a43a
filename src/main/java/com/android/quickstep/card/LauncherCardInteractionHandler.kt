/*
 * Handles taps and share actions on launcher card widgets, sending card pending intents through
 * the launcher's app-transition animation. onCardInteraction walks up from the tapped view to its
 * card host view and falls back to CardView's plain start when the host, the intent pair or the
 * launcher is missing. Otherwise it builds launch options from the host and posts the start to the
 * activity-start executor. onShareInterAction finds the workspace card whose widgetId matches its
 * argument and launches it through the card widget host. The launcher is held weakly, so both
 * entry points check it before use.
 */
package com.android.quickstep.card

import android.app.ActivityOptions
import android.app.ActivityTaskManager
import android.app.PendingIntent
import android.content.Intent
import android.os.RemoteException
import android.view.View
import callback.ActionCallback
import app.events.WidgetLogger
import kotlin.Pair as Pair2
import com.android.launcher3.logging.StatsLogManager
import com.android.launcher3.model.data.ItemInfo
import com.android.launcher3.uioverrides.QuickstepLauncher
import com.android.launcher3.util.Executors
import com.taltato.cardparser.CardView
import com.taltato.launcher.card.CardWidgetItemInfo
import com.taltato.launcher.card.LauncherCardWidgetHostView
import com.taltato.launcher.NTLauncher
import folder.FolderController
import app.binder.Logger
import java.lang.ref.WeakReference

class LauncherCardInteractionHandler(launcher: QuickstepLauncher) : ActionCallback {

    /**
     * Holding the launcher weakly keeps it collectable, so get() can return null, and each
     * callback treats that as a missing launcher.
     */
    private val launcherRef = WeakReference(launcher)

    /**
     * Walks the parent chain from the view itself and stops with null once a parent is not a View,
     * such as the view root.
     */
    private fun findHostViewAncestor(view: View?): LauncherCardWidgetHostView? {
        var current = view
        while (current != null) {
            if (current is LauncherCardWidgetHostView) return current
            current = current.parent as? View
        }
        return null
    }

    /**
     * Attaches item details only when the tag is an ItemInfo; any other tag still logs the bare
     * tap event.
     */
    private fun logAppLaunch(launcher: QuickstepLauncher, item: Any) {
        val logger = launcher.statsLogManager.logger()
        if (item is ItemInfo) {
            logger.withItemInfo(item)
        }
        logger.log(StatsLogManager.LauncherEvent.LAUNCHER_APP_LAUNCH_TAP)
    }

    override fun onCardInteraction(
        view: View,
        pendingIntent: PendingIntent,
        pair: Pair2<Intent, ActivityOptions>?
    ): Boolean {
        val launcher = launcherRef.get()
        val hostView = findHostViewAncestor(view)
        // Without a host view, intent pair or launcher there is nothing to animate from, so the
        // intent starts without launcher transition options.
        if (hostView == null || pair == null || launcher == null) {
            return CardView.startPendingIntent(view, pendingIntent, pair)
        }

        // Returning false here reports the tap as unhandled and starts nothing.
        if (hostView.clickForRecentAnimReverse()) {
            Logger.info("CardInteractionHandler", "onCardInteraction clickForRecentAnimReverse")
            return false
        }

        val useViewLocationAnimation =
            pair.first.getBooleanExtra("useViewLocationAnimation", false)
        Logger.info(
            "CardInteractionHandler",
            "onCardInteraction useViewLocationAnimation=$useViewLocationAnimation"
        )
        (hostView.tag as? CardWidgetItemInfo)?.apply {
            // These flags are set on the card's item info before the launch options are built from
            // the same host view.
            isPendingInstall = true
            isReady = useViewLocationAnimation
            launcher.setCardUseViewLocationAnimation(useViewLocationAnimation)
        }
        val appTransitionManager = launcher.appTransitionManager
        // Requires the host's tag to be an ItemInfo, since this cast throws otherwise.
        val activityLaunchOptions = appTransitionManager.getActivityLaunchOptions(
            hostView,
            hostView.tag as ItemInfo
        )
        // Non-activity intents still get the launch animation for the activity they start next
        if (!pendingIntent.isActivity) {
            try {
                ActivityTaskManager.getService()
                    .registerRemoteAnimationForNextActivityStart(
                        pendingIntent.creatorPackage,
                        activityLaunchOptions.options.remoteAnimationAdapter,
                        activityLaunchOptions.options.launchCookie
                    )
            } catch (_: RemoteException) {
            }
        }

        // Both settings change the shared options object that the posted start passes along.
        activityLaunchOptions.options.setPendingIntentLaunchFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activityLaunchOptions.options.setSplashScreenStyle(0)
        // Only activity intents log an app-launch tap.
        if (pendingIntent.isActivity) {
            hostView.tag?.let { logAppLaunch(launcher, it) }
        }
        FolderController.getInstance().clearCardState()
        // The start runs later on the executor, so the true returned below means the tap was
        // taken, not that the intent started.
        Executors.START_ACTIVITY_EXECUTOR.post {
            CardView.startPendingIntent(
                hostView,
                pendingIntent,
                Pair2(pair.first, activityLaunchOptions.options)
            )
        }
        return true
    }

    override fun onShareInterAction(i: Int) {
        val launcher = launcherRef.get()
        var hostView: View? = null
        val workspace = launcher?.workspace

        if (launcher != null && workspace != null) {
            // Only the first view whose item matches the widget id is used.
            hostView = workspace.getFirstMatch { info, _ ->
                info is CardWidgetItemInfo && info.widgetId == i
            }
        }

        val cardView = hostView as? LauncherCardWidgetHostView
        // A card widget host exists only when the launcher is an NTLauncher, and any other
        // launcher takes the warning path below.
        val cardWidgetHost = (launcher as? NTLauncher)?.cardWidgetHost
        val cardInfo = cardView?.appWidgetInfo
        val cardWidgetInfo = cardView?.cardWidgetInfo

        // If any piece is missing, the share is logged as a warning and dropped.
        if (cardView == null || launcher == null || cardWidgetHost == null ||
            cardInfo == null || cardWidgetInfo == null
        ) {
            Logger.warn(
                "CardInteractionHandler",
                "onShareInterAction hostView=$cardView " +
                    "cardHost=$cardWidgetHost cardInfo=$cardInfo cardWidgetInfo$cardWidgetInfo"
            )
            return
        }

        (cardView.tag as? CardWidgetItemInfo)?.isPendingInstall = false

        // Launches by the found view's appWidgetId rather than the raw argument.
        cardWidgetHost.launchCardWithPermission(
            launcher,
            cardView.appWidgetId,
            cardWidgetInfo,
            21
        )
        // The share id is looked up by the same appWidgetId used for the launch.
        WidgetLogger.logShareCardClick(
            launcher.getModel().shareCardModel.getShareIdForCard(cardView.appWidgetId),
            cardWidgetInfo.getCardName(launcher),
            1
        )
    }
}
