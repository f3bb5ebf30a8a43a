package com.taltato.launcher

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import app.layout.SearchBarType
import app.launcher.folder.IntentActionManager
import app.preload.badge.PreloadBadgeController
import app.events.DrawerTracker
import com.android.launcher3.dot.DotInfo
import app.layout.getSearchBarHeight
import app.layout.getSearchBarLayoutId
import androidx.lifecycle.ViewModelProvider
import app.binder.Logger
import app.status.AppStatusViewModel
import app.launcher.drag.ScrollerDragController
import app.search.drawer.DrawerSearchController
import app.search2.DrawerSearchUI
import app.search2.SearchViewModel
import app.shortcut.ShortcutDragSource
import app.card.CardWidgetManager
import app.sharecard.ShareCardOpResult
import app.sharecard.ShareCardsHandler
import com.android.launcher3.AbstractFloatingView
import com.android.launcher3.CellLayout
import com.android.launcher3.LauncherSettings
import com.android.launcher3.R
import com.android.launcher3.LauncherState
import com.android.launcher3.PendingAddItemInfo
import com.android.launcher3.QuickstepTransitionManager
import com.android.quickstep.NTQuickstepTransitionManager
import com.android.quickstep.card.LauncherCardInteractionHandler
import com.android.launcher3.dragndrop.LauncherDragController
import com.android.launcher3.model.data.ItemInfo
import com.android.launcher3.dragndrop.NTDragLayer
import com.android.launcher3.folder.BigFolderIcon
import com.android.launcher3.popup.PopupContainerWithArrow
import com.android.launcher3.popup.SystemShortcut
import com.android.searchlauncher.SearchLauncher
import com.taltato.cardhost.CardWidgetHostView
import com.taltato.launcher.allapps.AllAppDataModel
import com.taltato.launcher.card.CardWidgetItemInfo
import com.taltato.launcher.card.LauncherCardWidgetHost
import com.taltato.launcher.card.PendingAddCardInfo
import com.taltato.launcher.card.PendingAddShareCardInfo
import com.taltato.launcher.ossupport.core.NothingOSCore
import com.taltato.launcher.popup.LauncherPopupShortcut
import com.taltato.launcher.popup.NTPopupContainer
import com.taltato.launcher.privatespace.PrivateAppRepository
import com.taltato.launcher.privatespace.PrivateSpaceController
import com.taltato.launcher.privatespace.PrivateSpaceModel
import com.taltato.launcher.setup.SetupThemeController
import coreservice.NothingCoreService
import java.util.stream.Stream
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel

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

    /** The dock's prediction slot: a drag source and a popup shortcut factory (it offers none). */
    private val shortcutDragSource = ShortcutDragSource()

    /** The drawer's app status (pinned, hidden, category order), fed by the model's app binds. */
    val appStatusViewModel: AppStatusViewModel by lazy {
        ViewModelProvider(this)[AppStatusViewModel::class.java].also { it.registerModelCallbacks(this) }
    }

    /** The OS core service (uninstalling removable system apps), connected while the launcher lives. */
    private var osCore: NothingOSCore? = null

    private var setupThemeController: SetupThemeController? = null

    /** The dock's search bar, shown with the dock (in the drawer, the drawer's own bar is in its place). */
    private var dockSearchBar: View? = null

    override fun onResume() {
        super.onResume()
        setupThemeController?.resumeSetupTheme()
    }

    override fun onPause() {
        setupThemeController?.pauseSetupTheme()
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        setupThemeController?.saveSetupThemeState(outState)
    }

    /** The launcher's card host, bound to the card service while the launcher lives. */
    var cardWidgetHost: LauncherCardWidgetHost? = null
        private set

    /** The drawer and pull-down search's view model, from the Koin graph the application starts. */
    val searchViewModel: SearchViewModel by viewModel()

    /** The drawer search's views (search bar, results list, keyboard placeholder). */
    val drawerSearchUI = DrawerSearchUI()

    /** Starts and stops the drawer search; null until the drawer's search views are bound. */
    var drawerSearchController: DrawerSearchController? = null
        private set

    /** Puts on the home screen the share cards the card service reports added, and tells the model. */
    var shareCardsHandler: ShareCardsHandler? = null
        private set

    fun getShareCardsChangedHandler(): ShareCardsHandler? = shareCardsHandler

    /** Handles the launcher's own intent actions (private apps, search sheet, widget page). */
    private val intentActionManager = IntentActionManager(this)

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        intentActionManager.dispatchAction(intent)
    }

    /** The host of the shared cards' views: the launcher's card host. */
    val shareCardHost: LauncherCardWidgetHost? get() = cardWidgetHost

    /**
     * Whether the picker may add the card: a shared card already on the home screen, or an AI
     * widget already added, is not added again; its snackbar shows instead (onClose runs when
     * its action is tapped).
     */
    fun shouldAddWidget(info: PendingAddCardInfo, onClose: () -> Unit): Boolean {
        if (info is PendingAddShareCardInfo && isCardExisted(info.widgetId)) {
            shareCardsHandler?.showRepeatedSnackbar(info.widgetId, onClose)
            return false
        }
        val meta = info.getProviderInfo()
        val added = if (meta.hasBundleId()) cardWidgetHost?.ixnoVanManager?.findWidget(meta.cardId) else null
        if (added != null) {
            shareCardsHandler?.showMaxLimitSnackbar(added.widgetId, onClose)
            return false
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        osCore = NothingOSCore(NothingCoreService(this)).also {
            // The private space follows the core and the private profile's events.
            PrivateSpaceModel.get(this).attach(it)
            PrivateAppRepository.getInstance(this).register(it)
            lifecycle.addObserver(it)
        }
        // The first-run theme panel, after a setup from the wizard.
        setupThemeController = SetupThemeController(this).also { it.addSetupThemeContainer(savedInstanceState) }
        // Joins: IntentActionManager(this).dispatchAction(intent), cards.
        cardWidgetHost = LauncherCardWidgetHost(this) { widgetId ->
            Logger.info("NTLauncher", "Card $widgetId removed by the card service")
            runOnUiThread { getCardForWidgetId(widgetId)?.let { removeItem(it, it.tag as ItemInfo, true) } }
        }.also { it.setHandler(LauncherCardInteractionHandler(this)); it.bindService(this) }
        shareCardsHandler = ShareCardsHandler(this, model).also { cardWidgetHost?.cardListener = it }
        addDockSearchBar()
        // The "new" badge of preloaded apps, from the app service's preload states.
        PreloadBadgeController.start(this)
        bindDrawerSearch()
        // The private space page beside the drawer, where the device has the private space.
        if (PrivateSpaceController.getInstance(this).isEnabled()) {
            hiddenPagedView?.findViewById<ViewStub>(R.id.vs_hidden_page)?.run {
                layoutResource = R.layout.private_space_container
                inflate()
            }
        }
        intentActionManager.dispatchAction(intent)
    }

    /**
     * The drawer search joins once the drawer holds its hidden page, whose stub DrawerSearchUI
     * reads (NTHiddenAppsPagedView).
     */
    private fun bindDrawerSearch() {
        if (hiddenPagedView == null) return
        drawerSearchUI.bindViews(this)
        drawerSearchController = DrawerSearchController(searchViewModel, drawerSearchUI)
        // The search's copy of the apps joins the model now, so it is bound before the first query.
        app.workspace.insert.SearchAppDataSource.getInstance(this)
    }

    /** The drawer's pager: the hidden (private space) page, then the drawer. */
    override fun getHiddenPagedView(): NTHiddenAppsPagedView<*>? = findViewById(R.id.hidden_apps_paged_view)

    /**
     * The pager goes back to the drawer page when home shows; the drawer search bar shows with
     * the drawer, the dock's with the dock, and leaving the drawer stops the search.
     */
    override fun onStateSetEnd(state: LauncherState) {
        super.onStateSetEnd(state)
        hiddenPagedView?.onStateSetEnd(state)
        if (state == LauncherState.ALL_APPS) DrawerTracker.markDrawerOpened() else DrawerTracker.recordDrawerDuration(this)
        showDockSearchBarFor(state)
        val controller = drawerSearchController ?: return
        drawerSearchUI.searchBar.visibility = if (state == LauncherState.ALL_APPS) View.VISIBLE else View.GONE
        controller.onStateSetEnd(state)
    }

    /** A preloaded app not yet opened shows its "new" badge as the item's dot. */
    override fun getDotInfoForItem(info: ItemInfo): DotInfo? =
        if (PreloadBadgeController.hasBadge(info)) DotInfo().apply { addOrUpdateNotificationKey("preload_badge") }
        else super.getDotInfoForItem(info)

    override fun startActivitySafely(v: View?, intent: Intent?, item: ItemInfo?): Boolean =
        super.startActivitySafely(v, intent, item).also { started ->
            if (started) PreloadBadgeController.onAppOpened(this, item?.targetPackage)
            // The launch counts toward the app's usage (the smart drawer's order).
            if (started && item != null) AllAppDataModel.getInstance(this).categoryInfoProvider.onAppsUpdated(item)
            if (started && item != null) DrawerTracker.reportItemLaunch(item, this)
        }

    /** The grid or its options changed: the dock's search bar of the new options takes the old one's place. */
    override fun onIdpChanged(modelPropertiesChanged: Boolean) {
        super.onIdpChanged(modelPropertiesChanged)
        dragLayer.removeView(dockSearchBar)
        dockSearchBar = null
        (hotseat.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = 0
        addDockSearchBar()
        showDockSearchBarFor(stateManager.state)
    }

    /** The dock's search bar shows only in the states that show the dock. */
    private fun showDockSearchBarFor(state: LauncherState) {
        dockSearchBar?.visibility = if (state.areElementsVisible(this, LauncherState.HOTSEAT_ICONS)) View.VISIBLE else View.INVISIBLE
    }

    /** The dock's search bar, under the dock, in the layout of the grid's search-bar style. */
    private fun addDockSearchBar() {
        val inv = deviceProfile.inv
        val style = if (inv.mIsSearchBarDisplay) inv.mHSBarStyle else SearchBarType.NO_BAR
        val layoutId = getSearchBarLayoutId(style) ?: return
        val height = getSearchBarHeight(style, resources)
        val bar = layoutInflater.inflate(layoutId, dragLayer, false)
        // Under whatever floats over home (an open folder, a popup) and its own scrim, where the start's bar lies.
        val index = (0 until dragLayer.childCount).firstOrNull {
            dragLayer.getChildAt(it).let { v -> v is AbstractFloatingView || (v is com.android.launcher3.views.ScrimView && v !== scrimView) }
        } ?: -1
        dragLayer.addView(bar, index, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM))
        dockSearchBar = bar
        // The universal bar opens the launcher's search from home, as the search sheet's action does.
        bar.findViewById<android.widget.TextView>(R.id.universal_search_bar)?.run {
            setBackgroundResource(normevo.MonoThemeColors.getUniversalSearchBarBackground())
            // The hint in the theme's secondary text colour, its inverse (dark) on the light fill.
            if (androidx.core.graphics.ColorUtils.calculateLuminance(getColor(normevo.MonoThemeColors.getUniversalSearchBarFillColor())) > 0.5) {
                setTextColor(com.android.launcher3.util.Themes.getAttrColor(context, android.R.attr.textColorSecondaryInverse))
            }
            setOnClickListener { drawerSearchController?.onStateSwitch(stateManager) }
        }
        (hotseat.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = height
        (workspace.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin += height
    }

    /** The view of the card with this widget id on the home screen pages or the dock, or null. */
    fun getCardForWidgetId(widgetId: Int): View? =
        (0 until workspace.pageCount).asSequence().map { workspace.getPageAt(it) }
            .plus(hotseat)
            .mapNotNull { findCard(it, widgetId) }
            .firstOrNull()

    /** Whether the card with this widget id is placed on the home screen or the dock. */
    fun isCardExisted(widgetId: Int): Boolean = getCardForWidgetId(widgetId) != null

    private fun findCard(view: View, widgetId: Int): View? = when {
        view is CardWidgetHostView -> view.takeIf { it.appWidgetId == widgetId }
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findCard(view.getChildAt(it), widgetId) }
        else -> null
    }

    override fun onDestroy() {
        PreloadBadgeController.stop(this)
        osCore?.let {
            PrivateSpaceModel.get(this).detach(it)
            PrivateAppRepository.getInstance(this).unregister(it)
        }
        cardWidgetHost?.onDestroyHost()
        cardWidgetHost = null
        super.onDestroy()
    }

    /**
     * A card added from the picker (or a share card): its widget id is bound to the card (a share
     * card keeps the id it has, a dragged card the one its view got), it is written to the
     * database in the cells given and shown there; a card that needs setup waits for its setup
     * screen first (onActivityResult).
     */
    override fun addPendingItem(
        info: PendingAddItemInfo, container: Int, screenId: Int, cell: IntArray, spanX: Int, spanY: Int
    ): Boolean {
        if (info !is PendingAddCardInfo) {
            return super.addPendingItem(info, container, screenId, cell, spanX, spanY)
        }
        val host = cardWidgetHost ?: return false
        val boundView = info.getHostView()
        info.setHostView(null)
        val widgetId = boundView?.appWidgetId
            ?: (info as? PendingAddShareCardInfo)?.widgetId
            ?: host.nextWidgetId().takeIf {
                it != -1 && host.bindCardWidget(it, info.getProviderInfo(), info.getDefaultSizeOptions(this))
            }
            ?: return false
        val item = CardWidgetItemInfo(widgetId, info.getProviderInfo().getComponent())
        item.spanX = spanX
        item.spanY = spanY
        item.container = container; item.screenId = screenId; item.cellX = cell[0]; item.cellY = cell[1]
        if (info.createAddFlowHandler().startAddFlow(this, widgetId, item, REQUEST_CREATE_CARD)) return true
        modelWriter.addItemToDatabase(item, container, screenId, cell[0], cell[1])
        bindCard(item, boundView)
        return true
    }

    /**
     * A card removed from home with its row is given back to the card service once the delete is
     * done (the undo bar let go); a share card keeps its id, the service learns it left home.
     */
    override fun removeItem(v: View?, itemInfo: ItemInfo, deleteFromDb: Boolean): Boolean =
        super.removeItem(v, itemInfo, deleteFromDb).also {
            if (deleteFromDb && itemInfo is CardWidgetItemInfo) modelWriter.enqueueDeleteRunnable {
                val shares = model.shareCardModel
                if (shares.hasShareForCard(itemInfo.widgetId)) model.updateShareCardVisibility(shares.getShareIdForCard(itemInfo.widgetId))
                else cardWidgetHost?.removeCard(itemInfo.widgetId)
            }
        }

    /** The search permission screen's answer goes to the permission repository; a new card's setup screen answered: OK places the card where it was dropped, else its widget id is given back. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val args = pendingRequestArgs
        val handler = args?.cardHandler
        if (get<app.search.PermissionRepository>().handlePermissionResult(requestCode, resultCode, data)) return
        if (requestCode != REQUEST_CREATE_CARD || handler == null) return super.onActivityResult(requestCode, resultCode, data)
        setWaitingForResult(null)
        if (resultCode != RESULT_OK) {
            cardWidgetHost?.removeCard(args.widgetId)
            return
        }
        val item = CardWidgetItemInfo(args.widgetId, handler.toProviderInfo(this).getComponent())
        item.spanX = args.spanX
        item.spanY = args.spanY
        modelWriter.addItemToDatabase(item, args.container, args.screenId, args.cellX, args.cellY)
        bindCard(item, null)
    }

    /** Cards take the cells their item names, shown by the launcher's card host. */
    override fun bindItems(items: List<ItemInfo>) {
        super.bindItems(items)
        items.filterIsInstance<CardWidgetItemInfo>().forEach { bindCard(it, null) }
    }

    private fun bindCard(item: CardWidgetItemInfo, boundView: CardWidgetHostView?) {
        val host = cardWidgetHost ?: return
        val layout: CellLayout = if (item.container == LauncherSettings.Favorites.CONTAINER_HOTSEAT) hotseat
            else workspace.getScreenWithId(item.screenId) ?: workspace.insertNewWorkspaceScreen(item.screenId)
        val view = boundView?.also { (it.parent as? ViewGroup)?.removeView(it); it.visibility = View.VISIBLE }
            ?: host.createCardHostView(this, item.widgetId,
                CardWidgetManager.obtain(this).getCardMetaInfo(item.widgetId))
        view.tag = item
        item.bindHostView(this, view)
        view.setOnLongClickListener(itemLongClickListener)
        layout.addViewToCellLayout(view, -1, item.id,
            CellLayout.LayoutParams(item.cellX, item.cellY, item.spanX, item.spanY), true)
    }

    /** A share card operation the model finished (a share card to add, or one already there). */
    override fun bindShareCardOP(result: ShareCardOpResult) {
        shareCardsHandler?.handleOperation(result)
    }

    override fun createDragController(): LauncherDragController = ScrollerDragController(this)

    /** App launches and closes animate through this launcher's springs. */
    override fun buildAppTransitionManager(): QuickstepTransitionManager = NTQuickstepTransitionManager(this)

    override fun getDragLayer(): NTDragLayer = super.getDragLayer() as NTDragLayer

    fun getOSCoreProxy(): NothingOSCore? = osCore

    /** Makes home icons big (2x2) and small again, from their popups. */
    val resizeManager = ResizeManager(this)

    /** The popup's system shortcuts, after app info; each factory offers its entry only where it applies. */
    @Suppress("UNCHECKED_CAST")
    override fun getSupportedShortcuts(): Stream<SystemShortcut.Factory<*>> =
        Stream.concat(super.getSupportedShortcuts(), Stream.of(
            LauncherPopupShortcut.pinFactory, LauncherPopupShortcut.hideFactory,
            LauncherPopupShortcut.expandFactory, LauncherPopupShortcut.reduceFactory,
            LauncherPopupShortcut.renameFactory, LauncherPopupShortcut.customiseFactory,
            LauncherPopupShortcut.widgetSetupFactory, LauncherPopupShortcut.resizeFactory,
            LauncherPopupShortcut.uninstallFactory, LauncherPopupShortcut.removeFactory,
            shortcutDragSource))
            as Stream<SystemShortcut.Factory<*>>

    /** The long-press popup of an icon, a folder or a card. */
    override fun showItemPopup(v: View): PopupContainerWithArrow<*>? =
        if (v is BigFolderIcon) NTPopupContainer.showForBigFolder(v) else NTPopupContainer.showForView(v)

    /** While a card's popup shows, the end of its drag keeps the extra empty page. */
    fun deferRemoveExtraEmptyScreen() = workspace.setDeferRemoveExtraEmptyScreen(true)

    fun resetDeferRemoveExtraEmptyScreen() = workspace.setDeferRemoveExtraEmptyScreen(false)

    override fun startBinding() {
        bindFinished = false
        super.startBinding()
    }

    override fun finishBindingItems() {
        super.finishBindingItems()
        bindFinished = true
        shareCardsHandler?.onWorkspaceBindComplete()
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

    companion object {
        /** The request code of a new card's setup screen. */
        private const val REQUEST_CREATE_CARD = 20

        /** The launcher created last and not yet destroyed (the older screens reach it statically). */
        @JvmStatic
        fun getInstance(): NTLauncher? = com.android.launcher3.Launcher.ACTIVITY_TRACKER.getCreatedContext() as NTLauncher?

        @JvmStatic
        fun getLauncher(): NTLauncher? = getInstance()
    }
}
