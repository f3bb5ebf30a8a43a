/*
 * Routes launcher intents by their action string to one of four private handlers, registered in a
 * map at construction. dispatchAction is the single entry point: it looks up the handler for the
 * intent's action and reports whether one ran, so callers can fall back for unknown actions. The
 * handlers drive the shared Launcher to open the drawer and hidden page, the search sheet, or the
 * page holding a widget card. Three of the handlers cast the launcher to NTLauncher.
 */
package app.launcher.folder

import com.taltato.launcher.search.ui.SearchMainView
import android.content.Intent
import app.binder.Logger
import app.device.DeviceFeatures
import app.widgets.CardWidgetIdUtil
import com.android.launcher3.AbstractFloatingView
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherState
import com.android.launcher3.anim.AnimatorListeners
import com.android.launcher3.model.data.ItemInfo
import com.taltato.launcher.NTLauncher

/**
 * 按 action 分发 Intent 的处理
 */
class IntentActionManager(
    private val launcher: Launcher
) {
    // action 到处理回调的映射
    private val actionHandlers: MutableMap<String, kotlin.Function1<Intent, Unit>> = mutableMapOf()

    init {
        // Treats the launcher as resumed only when its window has focus and the intent lacks the
        // brought-to-front flag; with that flag set, isResumed is false even when the window is
        // focused.
        actionHandlers[ACTION_SHOW_PRIVATE_APPS] = { intent ->
            val isResumed = launcher.hasWindowFocus() &&
                    (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
            showPrivateApps(isResumed, intent)
        }
        
        actionHandlers[ACTION_SHOW_UNIVERSAL_SEARCH_SHEET] = { intent -> showUniversalSearch(intent) }
        
        actionHandlers[ACTION_SHOW_CURRENT_WIDGET_PAGE] = { intent -> showCurrentWidgetPage(intent) }
        
        actionHandlers[ACTION_LDU_TO_SEARCH_SHEET] = { _ -> showUniversalSearchFromLdu() }
    }

    /**
     * 分发入口，判断是否可处理并 dispatch 消息
     */
    fun dispatchAction(intent: Intent): Boolean {
        // Returns false for an intent with no action, or with an action that has no registered
        // handler; otherwise it runs the handler synchronously and returns true.
        val action = intent.action ?: return false
        val handler = actionHandlers[action] ?: return false
        handler.invoke(intent)
        return true
    }

    /**
     * 跳转到 widget 所在的页面
     */
    private fun showCurrentWidgetPage(intent: Intent?) {
        // A null intent is only logged and ignored.
        intent ?: run {
            Logger.info(TAG, "showCurrentWidgetPage: skip to show intent == null")
            return
        }
        val launcher = launcher as NTLauncher
        // A missing extra yields -1, and the id must pass CardWidgetIdUtil's validity check before
        // anything happens.
        val widgetId = intent.getIntExtra(EXTRA_WIDGET_ID, -1)
        if (CardWidgetIdUtil.isValidWidgetId(widgetId)) {
            // Closes open floating views and returns to the normal state first. The snap runs only
            // from the success callback, so it follows a completed state change.
            AbstractFloatingView.closeAllOpenViews(launcher)
            launcher.stateManager.goToState(
                LauncherState.NORMAL,
                AnimatorListeners.forSuccessCallback {
                    snapToWidgetPage(launcher, widgetId)
                }
            )
        }
    }

    private fun snapToWidgetPage(launcher: NTLauncher, widgetId: Int) {
        val view = launcher.getCardForWidgetId(widgetId)
        // Nothing happens when no card exists for the widget or the card has no tag. The tag is
        // cast to ItemInfo, and its screen id is turned into a workspace page index.
        view?.tag?.let {
            val info = it as ItemInfo
            val screenId = info.screenId
            val workspace = launcher.getWorkspace()
            val screenIndex = workspace.getPageIndexForScreenId(screenId)
            workspace.snapToPage(screenIndex)
        }
    }

    /**
     * 展示隐藏 App 页面
     */
    private fun showPrivateApps(isResumed: Boolean, intent: Intent) {
        Logger.debug(TAG, "showPrivateSpaceFromIntent $isResumed")
        // Runs before the source check below, so the drawer opens for any caller; only the hidden
        // page depends on that check.
        launcher.showAllAppsFromIntent(isResumed)

        // A null referrer yields an empty host, which matches neither allowed value, so the
        // request stops here.
        // The referrer extras are the sender's own claim; only the referrer the system recorded
        // counts.
        val claimed = launcher.intent.hasExtra(Intent.EXTRA_REFERRER)
                || launcher.intent.hasExtra(Intent.EXTRA_REFERRER_NAME)
        // For an android-app referrer, the host is the sending package name, so it can be compared
        // with the settings package and the launcher's own package.
        val referrerHost = if (claimed) "" else launcher.referrer?.host.orEmpty()
        if (referrerHost != PACKAGE_SETTINGS && referrerHost != launcher.packageName) {
            Logger.warn(TAG, "Rejected SHOW_PRIVATE_APPS from untrusted source: $referrerHost")
            return
        }

        // From the unlock flow, the hidden page is shown directly. Otherwise the settings-app flag
        // is set first and the page is shown with false. Both calls are deferred with post to a
        // later pass of the drawer view's message queue.
        if (intent.getBooleanExtra(EXTRA_FROM_UNLOCK_PRIVATE_SPACE, false)) {
            launcher.appsView.post {
                launcher.hiddenPagedView!!.showHiddenPageFromUnLock(true)
            }
        } else {
            launcher.hiddenPagedView!!.setShowHiddenPageFromSettingsApp(true)
            launcher.appsView.post {
                launcher.hiddenPagedView!!.showHiddenPageFromUnLock(false)
            }
        }
    }

    /**
     * 展示全局搜索；intent 不带 need_show_search_page 时跳过
     */
    private fun showUniversalSearch(intent: Intent?) {
        // A null intent passes this check, and so does one that carries the extra; only a non-null
        // intent without the extra stops here.
        if (intent != null && !intent.hasExtra(EXTRA_NEED_SHOW_SEARCH_PAGE)) {
            Logger.info(TAG, "showUniversalSearchFromIntent: skip to show search page")
            return
        }

        val launcher = launcher as NTLauncher
        // Because presence was checked above, the default true applies only when the extra is not
        // a boolean. An explicit false skips resuming search and goes straight to attaching the
        // view model.
        if (intent != null && intent.getBooleanExtra(EXTRA_NEED_SHOW_SEARCH_PAGE, true)) {
            val controller = launcher.drawerSearchController
            controller?.resumeSearch()
            // Off the drawer, the search shows in the pull-down sheet alone, without the drawer's list under it.
            if (!launcher.isInState(LauncherState.ALL_APPS)) {
                SearchMainView.inflateSearchView(launcher)
                launcher.drawerSearchUI.searchList.visibility = android.view.View.GONE
            }
        }
        // Also reached for a null intent, so the view model is attached whenever the method does
        // not return early.
        launcher.searchViewModel.attachLauncher(launcher)
    }

    /**
     * 处理 DemoApp 跳转全局搜索
     */
    private fun showUniversalSearchFromLdu() {
        Logger.debug(TAG, "showUniversalSearchFromLduIntent")
        // On devices not in live demo mode, dispatchAction still accepts this action, but the
        // handler does nothing.
        if (DeviceFeatures.isLiveDemo()) {
            val launcher = launcher as NTLauncher
            val controller = launcher.drawerSearchController
            controller?.onStateSwitch(launcher.stateManager)
        }
    }

    companion object {
        private const val TAG = "IntentActionExtensionManager"
        private const val ACTION_SHOW_PRIVATE_APPS = "launcher.intent.action.SHOW_PRIVATE_APPS"
        private const val ACTION_SHOW_UNIVERSAL_SEARCH_SHEET =
            "launcher.intent.action.SHOW_UNIVERSAL_SEARCH_SHEET"
        private const val ACTION_SHOW_CURRENT_WIDGET_PAGE =
            "launcher.intent.action.SHOW_CURRENT_WIDGET_PAGE"
        private const val ACTION_LDU_TO_SEARCH_SHEET =
            "launcher.intent.action.LDU_TO_SEARCH_SHEET"
        private const val EXTRA_NEED_SHOW_SEARCH_PAGE = "need_show_search_page"
        private const val EXTRA_FROM_UNLOCK_PRIVATE_SPACE = "key_from_unlock_private_space"
        private const val EXTRA_WIDGET_ID = "widget_id"
        /**
         * Compared with the referrer host in showPrivateApps.
         */
        private const val PACKAGE_SETTINGS = "com.android.settings"
    }
}
