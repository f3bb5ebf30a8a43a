/*
 * Coordinates the app drawer's search overlay. bindViews looks up the Compose search bar, the
 * search list, the placeholder focus view, the all-apps container and the hidden-page stub, and
 * defers setting the Compose content to a frame callback. The transition start and end callbacks
 * then switch visibility and alpha between the all-apps container and the search list. A
 * ViewTracker is passed to the Compose content through LocalViewTracker and holds weak references
 * to icon views, so an icon for a package and user can be found later. App icon views are
 * preinflated off the main thread and recycled into the launcher's view cache.
 */
package app.search2

import searchui.LocalViewTracker
import android.content.Context
import android.graphics.Rect
import android.graphics.RectF
import android.os.UserHandle
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.ComposeView
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherState
import com.android.launcher3.R
import com.android.launcher3.model.data.AppInfo
import com.android.launcher3.model.data.ItemInfo
import com.android.launcher3.util.CancellableTask
import com.android.launcher3.util.Executors
import com.android.launcher3.util.LockedUserState
import com.android.launcher3.util.Themes
import searchtheme.SearchTheme
import com.android.launcher3.views.ActivityContext
import com.android.launcher3.views.FloatingIconView
import com.android.searchlauncher.SearchLauncher
import com.taltato.launcher.NTLauncher
import com.taltato.launcher.allapps.search.NTAppsSearchContainerLayout
import com.taltato.launcher.allapps.search.NTLauncherAllAppsContainerView
import com.taltato.launcher.search.ui.components.app.SuggestItemView
import com.taltato.launcher.widget.FocusHolderView
import java.lang.ref.WeakReference
import java.util.function.Consumer
import java.util.function.Supplier
import kotlin.math.min
import app.binder.Logger
import transition.SearchTransition

class DrawerSearchUI {
    /**
     * Holds the latest preload task, so a new preloadAppViews call can cancel an older inflation
     * before starting another.
     */
    private var pendingTask: CancellableTask<*>? = null
    lateinit var launcher: NTLauncher
        private set
    lateinit var searchBar: ComposeView
        private set
    lateinit var magicView: FocusHolderView
        private set
    lateinit var searchList: ComposeView
        private set
    lateinit var allApps: NTLauncherAllAppsContainerView
        private set
    lateinit var hiddenPageStub: ViewStub
        private set
    /**
     * Held weakly so a detached suggestion view can be collected; onSearchTransitionEnd snaps it
     * only while it is still alive.
     */
    var suggestViewRef: WeakReference<SuggestItemView>? = null
        private set

    private val tag = "DrawerSearchUI"

    val viewTracker = ViewTracker()

    /**
     * Holds one anchor view and a set of tracked views, all weakly, so entries lose their views
     * once those views are garbage collected.
     */
    class ViewTracker {
        private var anchorRef: WeakReference<View>? = null
        private val trackedViews = mutableSetOf<WeakReference<View>>()

        fun getAnchorView(): View? = anchorRef?.get()

        fun setAnchorView(view: View) {
            anchorRef = WeakReference(view)
        }

        fun track(view: View) {
            // The duplicate check compares live references by identity, so tracking the same view
            // twice keeps one entry.
            if (trackedViews.none { it.get() == view }) {
                trackedViews.add(WeakReference(view))
            }
        }

        fun untrack(view: View) {
            // Matches on the AppInfo tag rather than on identity, so a different view carrying an
            // equal AppInfo is also removed.
            trackedViews.removeIf { (it.get()?.tag as? AppInfo) == (view.tag as? AppInfo) }
        }

        fun collectViews(): List<View> {
            // Returns only live views and prunes cleared references in the same call; for example,
            // three refs with one cleared yield two views and leave two refs.
            return trackedViews.mapNotNull { it.get() }.also {
                trackedViews.removeAll { ref -> ref.get() == null }
            }
        }

        fun clear() {
            anchorRef?.clear()
            anchorRef = null
            trackedViews.clear()
        }

        // Only the anchor view is checked, not the tracked set. It is returned when its ItemInfo
        // tag names this package and user, it is still attached, and it lies within refParent
        // minus the device insets; otherwise the result is null.
        fun findMatchingView(
            refParent: View,
            launcher: Launcher,
            packageName: String,
            user: UserHandle
        ): View? {
            return getAnchorView()?.takeIf {
                view ->
                view.matchesPackageUser(user, packageName) &&
                        isWithinInsets(launcher, refParent, view)
            }
        }

        // False for any view without an ItemInfo tag or without a parent.
        private fun View.matchesPackageUser(handle: UserHandle, s: String) =
            (tag as? ItemInfo)?.let { parent != null && it.user == handle && it.targetPackage == s }
                ?: false

        // Here view is the reference parent and ref is the candidate. The candidate is rejected if
        // its top is above view.top plus the top inset or its bottom is below view.bottom minus
        // the bottom inset; for example, with a parent top of 0 and a 100 px inset, an icon whose
        // top is 80 fails.
        private fun isWithinInsets(launcher: Launcher, view: View, ref: View): Boolean {
            val rectF = RectF()
            FloatingIconView.getLocationBoundsForView(launcher, ref, false, rectF, Rect())
            return !(rectF.top < view.top + launcher.deviceProfile.insets.top ||
                    rectF.bottom > view.bottom - launcher.deviceProfile.insets.bottom)
        }
    }

    /**
     * On enter, all-apps stays only if both the caller and SearchTransition allow it, then the
     * list is shown. On exit, all-apps is restored first and the list is hidden unless
     * SearchTransition keeps it.
     */
    fun onSearchTransitionStart(enter: Boolean, showAllApps: Boolean) {
        Logger.info(tag, "onSearchTransitionStart: enter = $enter, showAllApps = $showAllApps")
        if (enter) {
            applyTransitionVisibility(showAllApps)
            showSearchList()
        } else {
            showAllAppsElements()
            if (!SearchTransition.shouldKeepSearchShown()) {
                hideSearchList()
            }
        }
    }

    /**
     * The layout and the count of app icons to reserve in the view cache and preinflate.
     */
    private val appViewLayoutRes = R.layout.all_apps_icon
    private val appViewCount = 8

    /**
     * Does nothing unless the context is a SearchLauncher. Views are inflated on the preinflation
     * executor, and the main executor then recycles them into the cache so later lookups can reuse
     * them.
     */
    fun preloadAppViews(activityContext: ActivityContext) {
        if (activityContext is SearchLauncher) {
            activityContext.also { launcher ->
                launcher.viewCache.setCacheSize(appViewLayoutRes, appViewCount)
                val recyclerView = launcher.appsView.context
                val baseContext = activityContext as Context
                val themeRes = Themes.getActivityThemeRes(recyclerView)
                // The wrapper takes the apps view context's activity theme and configuration, so
                // preinflated icons match icons inflated in place.
                val ctw = ContextThemeWrapper(baseContext, themeRes)
                ctw.applyOverrideConfiguration(recyclerView.resources.configuration)

                pendingTask?.cancel()
                // Assigned after construction so the inflation can see its own cancellation.
                var createViewTask: CancellableTask<List<View>>? = null
                val initiator = Supplier { createAppViews(createViewTask, activityContext, ctw) }

                val onDestinationReady = Consumer<List<View>> { appViews ->
                    recycleAppViews(activityContext, appViews)
                }
                val task = CancellableTask(initiator, Executors.MAIN_EXECUTOR, onDestinationReady)
                createViewTask = task
                pendingTask = task

                Executors.VIEW_PREINFLATION_EXECUTOR.submit(task)
            }
        }
    }

    fun setSuggestView(view: SuggestItemView) {
        suggestViewRef = WeakReference(view)
    }

    fun showDefaultLayout() {
        Logger.debug(tag, "turnOffSimplifiedLayout")
        getSimplifiedViews().forEach {
            it.visibility = View.VISIBLE
        }
    }

    fun showSimplifiedLayout() {
        Logger.debug(tag, "turnOnSimplifiedLayout")
        getSimplifiedViews().forEach {
            it.visibility = View.GONE
        }
    }

    fun clearSuggestView() {
        suggestViewRef = null
    }

    /**
     * With showAllApps false, all-apps stays GONE at alpha 0 for the whole search transition.
     */
    private fun applyTransitionVisibility(showAllApps: Boolean) {
        val transition = SearchTransition
        setAllAppsVisible(showAllApps && transition.shouldShowAllApps())
    }

    /**
     * If SearchTransition shows all apps, the container stayed visible and only its elements are
     * restored; otherwise it was hidden on enter and is made visible again.
     */
    private fun showAllAppsElements() {
        val transition = SearchTransition
        if (transition.shouldShowAllApps()) {
            allApps.restoreElements(true)
        } else {
            setAllAppsVisible(true)
        }
    }

    /**
     * Alpha and visibility are always set as a pair: visible means alpha 1 and VISIBLE, hidden
     * means alpha 0 and GONE. restoreElements(true) runs in both cases.
     */
    private fun setAllAppsVisible(visible: Boolean) {
        allApps.alpha = if (visible) 1f else 0f
        allApps.visibility = if (visible) View.VISIBLE else View.GONE
        allApps.restoreElements(true)
    }

    private fun hideSearchList() {
        // translationY is reset so the list is at rest for the next showSearchList, which resets
        // only alpha.
        searchList.translationY = 0f
        searchList.visibility = View.GONE
    }

    private fun showSearchList() {
        searchList.alpha = 1f
        searchList.visibility = View.VISIBLE
    }

    /**
     * A stub whose layoutResource is 0 has no layout set and is left out, so only allApps is
     * toggled.
     */
    private fun getSimplifiedViews(): List<View> {
        return listOfNotNull(
            allApps,
            hiddenPageStub.takeIf { it.layoutResource != 0 },
        )
    }

    /**
     * Unlike setAllAppsVisible(false), this does not call restoreElements; it runs once the enter
     * transition has finished.
     */
    private fun hideAllApps() {
        allApps.visibility = View.GONE
        allApps.alpha = 0f
    }

    /**
     * True only once ALL_APPS is reached and stable, so it is false mid-transition, and
     * goToAllApps then requests the state again.
     */
    fun isInAllAppsState() = launcher.stateManager.isInStableState(LauncherState.ALL_APPS)

    fun goToAllApps() {
        if (!isInAllAppsState()) {
            launcher.stateManager.goToState(LauncherState.ALL_APPS, false)
        }
    }

    /**
     * Each view comes from viewCache.getView with the themed wrapper and no parent. If the task is
     * cancelled, the partial list is returned.
     */
    private fun createAppViews(
        viewCreation: CancellableTask<*>?,
        context: ActivityContext,
        ctw: ContextThemeWrapper
    ): List<View> {
        val appViews = mutableListOf<View>()
        for (i in 0 until appViewCount) {
            // Stop early once a newer preload has cancelled this task.
            if (viewCreation?.canceled == true) break
            appViews.add(
                (context as SearchLauncher).viewCache.getView(
                    appViewLayoutRes,
                    ctw,
                    null
                )
            )
        }
        return appViews
    }

    private fun recycleAppViews(context: ActivityContext, appViews: List<View>) {
        // The list can be shorter than appViewCount after an early stop; for example, 3 views are
        // recycled if the task was cancelled after the third, and min keeps the index in range.
        val min = min(appViews.size, appViewCount)
        for (i in 0 until min) {
            (context as SearchLauncher).viewCache.recycleView(
                appViewLayoutRes,
                appViews[i]
            )
        }
    }

    companion object {
        private fun setupSearchList(
            launcher: NTLauncher,
            view: ComposeView,
            parent: DrawerSearchUI
        ) {
            // Skipped when the launcher is already destroyed, since bindViews runs this on a later
            // frame.
            if (launcher.isDestroyed) return
            with(view) {
                setContent {
                    CompositionLocalProvider(
                        LocalViewTracker.provides(parent.viewTracker)
                    ) {
                        // On the drawer's scrim, as the pull-down search page's list is.
                        SearchTheme { DrawerSearchList() }
                    }
                }
            }
        }

        private fun setupSearchBar(launcher: NTLauncher, view: ComposeView, parent: DrawerSearchUI) {
            if (launcher.isDestroyed) return
            view.setContent {
                CompositionLocalProvider(
                    LocalViewTracker.provides(parent.viewTracker)
                ) {
                    DrawerSearchBar()
                }
            }
            // Waits for the first layout in which the ComposeView has a child, hooks focus changes
            // on that child, then removes itself. Until then it returns early and stays registered
            // for the next layout.
            view.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    (if (view.childCount > 0) view.getChildAt(0) else null)?.run {
                        setOnFocusChangeListener { focusedView, hasFocus ->
                            handleFocusChange(parent, focusedView, hasFocus)
                        }
                    } ?: return
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        }

        private fun handleFocusChange(parent: DrawerSearchUI, view: View, hasFocus: Boolean) {
            // Losing focus hands focus to magicView through takeFocusAndHideKeyboard; gaining
            // focus needs no action here.
            if (!hasFocus) {
                parent.magicView.takeFocusAndHideKeyboard()
            }
        }
    }

    fun goToAllAppsSearch() {
        // If the all-apps search container cannot take focus and show the IME now, a focus request
        // is set on searchBarUiInfo instead.
        if (!allApps.requireViewById<NTAppsSearchContainerLayout>(R.id.search_container_all_apps)
                .requestFocusAndShowIme()
        ) {
            launcher.searchViewModel.essentialSearchHelper.searchBarUiInfo.setFocusRequested(true)
        }
    }

    /** Opens the keyboard at once on the placeholder view, before the search field can take it. */
    fun activateImeViaPlaceHolderView() {
        magicView.isFocusable = true
        magicView.isFocusableInTouchMode = true
        magicView.requestFocus()
        // The soft input is shown for the focused view, hence the focusable flags and requestFocus
        // beforehand.
        launcher.getSystemService(InputMethodManager::class.java).showSoftInput(magicView, 0)
    }

    /**
     * False while the search bar has no Compose child; otherwise true only if that child is
     * exactly the view focused within rootView.
     */
    fun isSearchFocused(rootView: ViewGroup): Boolean {
        val child = searchBar.getChildAt(0)
        return child != null && child == rootView.findFocus()
    }

    fun findAppView(packageName: String, user: UserHandle): View? {
        // allApps is the bounds that the anchor icon must lie within.
        return viewTracker.findMatchingView(allApps, launcher, packageName, user)
    }

    /**
     * Must run before any other member, since every view field is lateinit. The fields are
     * assigned at once, but the Compose content is set on a later frame through runOnDoFrame.
     */
    fun bindViews(launcher: NTLauncher) {
        this.launcher = launcher
        this.magicView = launcher.requireViewById(R.id.magic_view)
        (launcher.requireViewById<ComposeView>(R.id.drawer_search_list)).run {
            LockedUserState.get(launcher).runOnDoFrame { setupSearchList(launcher, this, this@DrawerSearchUI) }
            searchList = this
        }
        (launcher.requireViewById<ComposeView>(R.id.drawer_search_bar)).run {
            LockedUserState.get(launcher).runOnDoFrame {
                setupSearchBar(launcher, this, this@DrawerSearchUI)
            }
            searchBar = this
        }
        this.allApps = launcher.appsView as NTLauncherAllAppsContainerView
        // Requires hiddenPagedView; if it is null, the !! throws.
        this.hiddenPageStub = launcher.hiddenPagedView?.requireViewById<ViewStub>(R.id.vs_hidden_page)!!
    }

    fun syncPredictionLocation() {
        allApps.syncPredictionViewLocation()
    }

    /**
     * On enter, all-apps is hidden and a live suggestion view is snapped. On exit, the simplified
     * views are restored, the final all-apps visibility is applied, the list is hidden
     * unconditionally and tracked views are dropped.
     */
    fun onSearchTransitionEnd(enter: Boolean, cancelled: Boolean, showAllApps: Boolean) {
        Logger.info(tag, "onSearchTransitionEnd: enter = $enter, cancelled = $cancelled, showAllApps = $showAllApps")
        if (enter) {
            hideAllApps()
            suggestViewRef?.get()?.snapToEndState()
        } else {
            showDefaultLayout()
            setAllAppsVisible(showAllApps)
            hideSearchList()
            viewTracker.clear()
        }
    }
}
