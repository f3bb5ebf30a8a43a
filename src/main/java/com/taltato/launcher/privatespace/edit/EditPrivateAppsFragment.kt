/*
 * Runs the screen for editing which apps go in the private space, keeping a list of launcher apps
 * and a list of private apps in step with the app model, the private app repository and the
 * private profile's lock state. Three coroutines started in observePrivateApps feed the views: one
 * merges app status updates, one takes a single snapshot of the private apps, and one strips
 * block-listed packages once that snapshot exists. The privateAppsLoaded and needsAppsRefresh
 * flags let the first two run in either order. When the fragment stops, syncPrivateApps compares
 * the edited private list with the snapshot and pushes the difference into the launcher model as
 * package adds or removes.
 */
package com.taltato.launcher.privatespace.edit

import android.content.Intent
import android.content.pm.LauncherApps
import android.graphics.Color
import android.os.Bundle
import android.os.UserHandle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import app.binder.Logger
import app.db.isReservedApp
import app.db.isReservedUid
import app.events.PrivateSpaceTracker
import app.icons.WorkBadgeProvider
import app.privatespace3.SystemPrivateAppState
import app.status.AppStatusViewModel
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherAppState
import com.android.launcher3.R
import com.android.launcher3.Utilities
import com.android.launcher3.logging.FileLog
import com.android.launcher3.model.data.AppInfo
import com.android.launcher3.pm.UserCache
import com.android.launcher3.uioverrides.QuickstepLauncher
import com.android.launcher3.util.Executors
import com.android.launcher3.util.SafeCloseable
import com.android.launcher3.util.SimpleBroadcastReceiver
import com.android.launcher3.views.ActivityContext
import com.google.android.material.appbar.AppBarLayout
import com.taltato.launcher.ossupport.onlineconfig.ConfigLoader
import com.taltato.launcher.privatespace.PrivateAppRepository
import com.taltato.launcher.privatespace.PrivateSpaceModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class EditPrivateAppsFragment: Fragment() {

    companion object {
        private const val TAG = "EditPrivateAppsFragment"
    }

    /**
     * Set in onCreate by casting the looked-up context, so the fragment must be hosted by
     * EditPrivateAppsActivity.
     */
    private lateinit var activityContext: EditPrivateAppsActivity
    private lateinit var appsView: EditPrivateAppsContainerView
    private lateinit var lockedView: View
    private lateinit var appBar: AppBarLayout
    /**
     * Scroll distance in pixels over which the header fades from clear to fully opaque; read from
     * resources in onCreate.
     */
    private var cellBorderSpacing = 0f

    private var headerBgColor = Color.TRANSPARENT
    /**
     * Last color given to the app bar, kept so scroll events that produce the same color skip
     * setBackgroundColor.
     */
    private var currentHeaderColor = Color.TRANSPARENT

    /**
     * Becomes true after the first repository emission is taken; later emissions are ignored and
     * the block-list collector waits for it.
     */
    private var privateAppsLoaded = false
    /**
     * Set by applyAllApps once the store has been replaced, telling the repository collector to
     * append the private apps into that store.
     */
    private var needsAppsRefresh = false

    /**
     * Set in onCreate and cleared on the first private-profile unlock event, so a lock event that
     * arrives before any unlock does not close the screen.
     */
    private var triggerUnlock = false

    private var userEventListener: SafeCloseable? = null

    private val viewModel: AppStatusViewModel by activityViewModels()

    /**
     * Snapshot of the private apps as first loaded, deep-cloned; syncPrivateApps compares the
     * edited list against it.
     */
    private var privateAppsList: MutableList<AppInfo> = ArrayList()

    private val userCache by lazy {
        UserCache.INSTANCE.get(context)
    }

    private val privateSpaceManager by lazy {
        PrivateSpaceModel.locator.get(requireContext().applicationContext)
    }

    private val launcherApps by lazy {
        requireContext().applicationContext.getSystemService(LauncherApps::class.java)
    }

    /**
     * Any matching broadcast finishes the activity through onUnlockCancelled; registered in
     * onStart and unregistered in onStop.
     */
    private val unlockReceiver: SimpleBroadcastReceiver by lazy {
        SimpleBroadcastReceiver(requireContext(), Executors.MAIN_EXECUTOR) { intent ->
            onUnlockCancelled(intent)
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy; only removals act, while the other
     * callbacks do nothing.
     */
    private val launcherAppsCallback = object : LauncherApps.Callback() {
        override fun onPackageRemoved(packageName: String, user: UserHandle?) {
            Logger.v(TAG, "onPackageRemoved packageName:${packageName} $user")
            // Removals without a user, or for the private user, leave the list unchanged.
            if (user == null) {
                return
            }
            // ignore private space
            if (userCache.isPrivateUser(user)) {
                return
            }
            val list = appsView.appsStore.apps.toMutableList()
            // For a work-profile user only entries with that package and a reserved uid are
            // dropped; for any other user only entries with a non-reserved uid, so the same
            // package under the other kind of uid stays listed.
            if (WorkBadgeProvider.isWorkProfile(user)) {
                list.removeIf {
                    isReservedPackage(packageName, it)
                }
            } else {
                list.removeIf {
                    isNonReservedPackage(packageName, it)
                }
            }
            appsView.appsStore.setApps(list.toTypedArray(), 0, emptyMap())
        }

        override fun onPackageChanged(packageName: String, user: UserHandle) {}

        override fun onPackageAdded(packageName: String, user: UserHandle) {}

        override fun onPackagesUnavailable(packageNames: Array<String>, user: UserHandle, replacing: Boolean) {}

        override fun onPackagesAvailable(packageNames: Array<String>, user: UserHandle, replacing: Boolean) {}

        private fun isReservedPackage(packageName: String, info: AppInfo): Boolean {
            return info.targetPackage == packageName && isReservedUid(info.uid)
        }

        private fun isNonReservedPackage(packageName: String, info: AppInfo): Boolean {
            return info.targetPackage == packageName && !isReservedUid(info.uid)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Looked up before any view exists because onCreateView reads the app bar from this
        // activity.
        activityContext = ActivityContext.lookupContext(context) as EditPrivateAppsActivity
        viewModel.registerModelCallbacks(requireContext())
        cellBorderSpacing = resources.getDimension(R.dimen.dynamic_grid_cell_border_spacing)
        headerBgColor = requireContext().getColor(R.color.nt_edit_private_apps_header_bg_color)

        triggerUnlock = true
        // The repository is asked to load only when the private space is locked at creation.
        if (privateSpaceManager.isPrivateSpaceLocked()) {
            val manager = PrivateAppRepository.getInstance(requireContext().applicationContext)
            manager.loadData()
        }

        launcherApps?.registerCallback(launcherAppsCallback)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The app bar comes from the activity layout, not from this inflated view, so header
        // fading and lock visibility act on the activity's toolbar.
        val view = inflater.inflate(R.layout.private_space_edit_page, container, false)
        appsView = view.requireViewById(R.id.private_apps_edit_container)
        lockedView = view.requireViewById(R.id.ic_private_locked)
        appBar = activityContext.requireViewById<AppBarLayout>(R.id.app_bar)

        setLockedState(privateSpaceManager.isPrivateSpaceLocked())

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        launcherApps?.unregisterCallback(launcherAppsCallback)
    }

    override fun onStart() {
        super.onStart()
        unlockReceiver.register("com.android.settings.ACTION_CONFIRM_PRIVATE_PASSWORD_CANCELED")
        userEventListener = userCache.addUserEventListener { user, eventType ->
            onUsersChanged(user, eventType)
        }
    }

    override fun onStop() {
        super.onStop()
        // Runs before the model state is cleared, while appsView still holds the user's edits.
        syncPrivateApps()
        privateSpaceManager.setApps(emptyList())
        userEventListener?.close()
        unlockReceiver.unregisterReceiverSafely()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val padding = activityContext.deviceProfile.allAppsPadding
        val left = padding.left
        val right = padding.right
        // Left and right padding come from the device profile and bottom from the system-bar
        // inset; returning CONSUMED stops the insets from reaching the RecyclerView's children.
        appsView.recyclerView.setOnApplyWindowInsetsListener { v, insets ->
            v.setPadding(left, v.paddingTop, right, insets.getInsets(WindowInsets.Type.systemBars()).bottom)
            WindowInsets.CONSUMED
        }

        appsView.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The vertical scroll offset drives the header alpha, so it follows how far the
                // list has scrolled, not the size of each scroll step.
                val currentScrollY = recyclerView.computeVerticalScrollOffset()
                updateHeaderAlpha(currentScrollY)
            }
        })

        observePrivateApps()
    }

    private fun observePrivateApps() {
        lifecycleScope.launch {
            // The three collectors are tied to the view lifecycle and cancelled when the view is
            // destroyed, so the lateinit views they touch are already set.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                launch {
                    viewModel.observeAppStatus().collectLatest { status ->
                        // Skip updates while a predictive back to home runs and this fragment is not started.
                        val activityContext = Launcher.ACTIVITY_TRACKER.createdContext
                        val isExpectedState = !((activityContext as? QuickstepLauncher)?.predictiveBackToHomeInProgress == true
                                && !lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED))
                        if (!isExpectedState) {
                            return@collectLatest
                        }

                        // Starts from the status list and adds any snapshot app that isSameApp
                        // does not match, so private apps stay present even when the status list
                        // omits them.
                        val all = status.first.toMutableList()
                        privateAppsList.forEach { info ->
                            if (all.find { PrivateSpaceModel.locator.isSameApp(info, it) } == null) {
                                all.add(info)
                            }
                        }
                        // Drops every entry whose package SystemPrivateAppState reports as hidden.
                        removeNonPrivateApps(all)
                        Logger.d(TAG, "All apps changed, allApps size=${all.size}")

                        val runnable = Runnable {
                            applyAllApps(all)
                        }

                        // RecyclerView rejects adapter changes made during a layout pass, so in
                        // that case the update is posted to run after the pass.
                        if (appsView.recyclerView.isComputingLayout) {
                            appsView.recyclerView.post(runnable)
                        } else {
                            runnable.run()
                        }
                    }
                }
                launch {
                    val manager = PrivateAppRepository.getInstance(requireContext().applicationContext)
                    manager.appsFlowInstance.collectLatest { all ->
                        Logger.d(TAG, "private apps changed loaded:$privateAppsLoaded")
                        if (!privateAppsLoaded) {
                            // Deep clones keep edits made in this screen from changing the
                            // repository's own objects, which also keeps the snapshot intact for
                            // the stop-time comparison.
                            val list = all.map { it.deepClone() }
                            privateAppsList.clear()
                            privateAppsList.addAll(list)
                            appsView.privateApps.apply {
                                clear()
                                addAll(list)
                            }
                            appsView.updateInitPrivateApps(list)
                            // If the status collector already replaced the store, the private apps
                            // are appended to it here. Otherwise they are not added to the store
                            // at this point.
                            if (needsAppsRefresh) {
                                val appsList = appsView.appsStore.apps.toMutableList()
                                appsList.addAll(list)
                                appsView.appsStore.setApps(appsList.toTypedArray(), 0, emptyMap())
                                appsView.getAppsList().updateAdapterItems()
                            }
                            privateAppsLoaded = true
                        }
                    }
                }

                launch {
                    // Remove apps that are on the online config's private space block list.
                    viewModel.userAppsFlow().collectLatest {
                        // Block-list filtering waits for the private snapshot so it can also clean
                        // appsView.privateApps.
                        if (!privateAppsLoaded) {
                            return@collectLatest
                        }
                        val appsStore = appsView.appsStore
                        val appList = appsStore.apps.toMutableList()
                        val blockList = ConfigLoader.privateSpaceBlockList
                        // The store is replaced only when at least one listed app is blocked,
                        // which avoids a needless refresh.
                        if (appList.any { it.isBlockedPackage(blockList) }) {
                            appList.removeAll {
                                it.isBlockedPackage(blockList)
                            }
                            appsView.privateApps.removeAll {
                                it.isBlockedPackage(blockList)
                            }
                            appsStore.setApps(appList.toTypedArray(), 0, emptyMap())
                        }
                    }
                }
            }
        }

    }

    /**
     * A null block list blocks nothing; otherwise the target package must equal an entry exactly.
     */
    private fun AppInfo.isBlockedPackage(blackList: List<String>?): Boolean {
        return blackList?.any { it == targetPackage } == true
    }

    private fun onUnlockCancelled(intent: Intent) {
        Logger.i(TAG, "user cancel unlock private space!")
        activity?.finish()
    }

    private fun onUsersChanged(user: UserHandle, eventType: String?) {
        Logger.v(TAG, "onUsersChanged $user $eventType")
        if (userCache.isPrivateUser(user)) {
            when (eventType) {
                // An unlock or available event clears triggerUnlock and shows the app list.
                UserCache.ACTION_PROFILE_UNLOCKED, Intent.ACTION_PROFILE_AVAILABLE -> {
                    triggerUnlock = false
                    setLockedState(false)
                }

                UserCache.ACTION_PROFILE_LOCKED, Intent.ACTION_PROFILE_UNAVAILABLE,
                UserCache.ACTION_PROFILE_REMOVED -> {
                    FileLog.i(TAG, "private user locked, triggerUnlock:$triggerUnlock")
                    // A lock, unavailable or removed event finishes the activity only after an
                    // unlock has been seen.
                    if (!triggerUnlock) {
                        activity?.finish()
                    }
                }
            }
        }
    }

    /**
     * Returns the items of b that isSameApp cannot match in a; with a = [A, B] and b = [B, C] the
     * result is [C].
     */
    private fun findMissingApps(a: List<AppInfo>, b: List<AppInfo>): List<AppInfo> {
        return b.filter { appInfo ->
            a.none { PrivateSpaceModel.locator.isSameApp(appInfo, it) }
        }
    }

    /**
     * Mirror of findMissingApps: returns the items of a that have no match in b; with the same
     * lists the result is [A].
     */
    private fun findRemovedApps(a: List<AppInfo>, b: List<AppInfo>): List<AppInfo> {
        return a.filter { appInfo ->
            b.none { PrivateSpaceModel.locator.isSameApp(appInfo, it) }
        }
    }

    private fun removeNonPrivateApps(allApps: MutableList<AppInfo>) {
        allApps.removeIf {
            isPrivateApp(it)
        }
    }

    private fun isPrivateApp(appInfo: AppInfo): Boolean {
        return SystemPrivateAppState.getInstance(requireContext()).isPackageHidden(appInfo.targetPackage)
    }

    private fun syncPrivateApps() {
        val currentPrivateApps = appsView.privateApps
        // Apps newly placed in the private list are removed from the launcher model (add = false),
        // and apps taken out of it are added back (add = true).
        val missing = findMissingApps(privateAppsList, currentPrivateApps)
        val removed = findRemovedApps(privateAppsList, currentPrivateApps)
        if (missing.isNotEmpty()) {
            updateAppsInPackages(missing, add = false)
        }
        if (removed.isNotEmpty()) {
            updateAppsInPackages(removed, add = true)
        }
        // The app count is logged only when the size changed, so swapping one app for another is
        // not logged.
        if (currentPrivateApps.size != privateAppsList.size) {
            PrivateSpaceTracker.logAppNumber(currentPrivateApps.size)
        }

    }

    private fun applyAllApps(allApps: List<AppInfo>) {
        val allAppsArr = allApps.toTypedArray()
        // only update apps when all apps actually change.
        if (!appsView.appsStore.apps.contentEquals(allAppsArr)) {
            appsView.appsStore.setApps(allAppsArr, 0, emptyMap())
            needsAppsRefresh = true
        } else {
            appsView.getAppsList().updateAdapterItems()
        }
    }

    private fun updateAppsInPackages(apps: List<AppInfo>, add: Boolean) {
        val context = requireContext().applicationContext
        val launcherAppState = LauncherAppState.getInstance(context)
        val model = launcherAppState.model
        val modelCallbacks = model.newModelCallbacks()
        // Apps are split by isReservedApp: the rest go to the main user, reserved ones to the dual
        // user, and a null target package becomes an empty string.
        val mainApps = apps.filter { !isReservedApp(it) }.map {
            it.targetPackage ?: ""
        }
        val dualApps = apps.filter { isReservedApp(it) }.map {
            it.targetPackage ?: ""
        }
        apps.forEach {
            Logger.d(TAG, "updateApp add:$add ${it.targetPackage} ${it.uid}")
        }
        // Each call creates new model callbacks and issues at most two batch calls, one per user,
        // each skipped when its list is empty.
        if (add) {
            if (mainApps.isNotEmpty()) {
                val user = UserCache.getInstance(context).getMainUser()
                modelCallbacks.onPackagesAdded(user, mainApps)
            }
            if (dualApps.isNotEmpty()) {
                val user = UserCache.getInstance(context).getDualUser()
                modelCallbacks.onPackagesAdded(user, dualApps)
            }
        } else {
            if (mainApps.isNotEmpty()) {
                val user = UserCache.getInstance(context).getMainUser()
                modelCallbacks.onPackagesRemoved(user, mainApps)
            }
            if (dualApps.isNotEmpty()) {
                val user = UserCache.getInstance(context).getDualUser()
                modelCallbacks.onPackagesRemoved(user, dualApps)
            }
        }
    }

    private fun updateHeaderAlpha(scrollY: Int) {
        // The offset is scaled by cellBorderSpacing and clamped to 0..1, then mapped to alpha
        // 0..255. With a spacing of 16 px, a scroll of 8 gives 0.5 and alpha 127, and any scroll
        // of 16 or more gives 255.
        val normalizedScroll = Utilities.boundToRange(scrollY / cellBorderSpacing, 0f, 1f)
        val currentHeaderBgApla = (normalizedScroll * 255).toInt()
        val color = ColorUtils.setAlphaComponent(headerBgColor, currentHeaderBgApla)
        if (color != currentHeaderColor) {
            currentHeaderColor = color
            appBar.setBackgroundColor(color)
        }
    }

    private fun setLockedState(showLock: Boolean) {
        // When locked, the lock icon shows, the app bar is GONE, and the app list is INVISIBLE, so
        // it keeps its layout space. Unlocking reverses this.
        if (showLock) {
            lockedView.visibility = View.VISIBLE
            appBar.visibility = View.GONE
            appsView.visibility = View.INVISIBLE
        } else {
            lockedView.visibility = View.INVISIBLE
            appBar.visibility = View.VISIBLE
            appsView.visibility = View.VISIBLE
        }
    }
}
