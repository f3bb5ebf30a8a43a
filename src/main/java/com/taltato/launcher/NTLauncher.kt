package com.taltato.launcher

import android.os.Bundle
import app.binder.Logger
import app.launcher.drag.ScrollerDragController
import com.android.launcher3.dragndrop.LauncherDragController
import com.android.searchlauncher.SearchLauncher
import com.taltato.launcher.card.LauncherCardWidgetHost

/**
 * The home activity. The launcher framework underneath loads the model and shows the home
 * screen, the dock and the app drawer; the parts this launcher adds join here as their areas
 * enter the build: IntentActionManager for the launcher intents (onCreate/onNewIntent),
 * ScrollerDragController as the drag controller, the search view model with DrawerSearchUI and
 * DrawerSearchController, NTHiddenAppsPagedView and PrivateSpaceContainerView, AppStatusViewModel,
 * LauncherCardHost and ShareCardsHandler, SetupThemeController, the OS-core proxy and
 * AppEventTracker.
 */
class NTLauncher : SearchLauncher() {

    private var bindFinished = false
    private val bindFinishedTasks = ArrayList<() -> Unit>()

    /** The launcher's card host, bound to the card service while the launcher lives. */
    var cardWidgetHost: LauncherCardWidgetHost? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Joins: IntentActionManager(this).dispatchAction(intent), SetupThemeController, cards.
        cardWidgetHost = LauncherCardWidgetHost(this) { widgetId ->
            Logger.info("NTLauncher", "Card $widgetId removed by the card service")
        }.also { it.bindService(this) }
    }

    override fun onDestroy() {
        cardWidgetHost?.onDestroyHost()
        cardWidgetHost = null
        super.onDestroy()
    }

    override fun createDragController(): LauncherDragController = ScrollerDragController(this)

    override fun startBinding() {
        bindFinished = false
        super.startBinding()
    }

    override fun finishBindingItems() {
        super.finishBindingItems()
        bindFinished = true
        val tasks = bindFinishedTasks.toList()
        bindFinishedTasks.clear()
        tasks.forEach { it() }
    }

    /**
     * Runs the task once the home screen has been bound: at once when that has happened (or
     * when the setup theme does not wait for it), otherwise right after the bind finishes.
     */
    fun runBindFinished(isSetupThemeEnabled: Boolean, task: () -> Unit) {
        if (!isSetupThemeEnabled || bindFinished) {
            task()
        } else {
            bindFinishedTasks += task
        }
    }
}
