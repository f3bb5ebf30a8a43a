/*
 * Drives a Robolectric-built launcher activity with synthetic touches and direct long clicks to
 * open the popups of home icons, drawer icons, folders and home widgets, then taps their rows and
 * checks what is started, moved, hidden or resized, often again after a model reload. Three
 * shadows stand in for system services. The LauncherApps one serves a shared static list of
 * published shortcuts and records which ones were started. The other two forward profile- or
 * flag-taking calls to Robolectric's older overloads. Before each test, start() clears both static
 * lists, installs two apps, publishes two Settings shortcuts and only then builds the activity.
 * The gesture helpers share the running event clock `time` and dispatch every event through the
 * launcher's drag layer.
 */
package com.taltato.launcher.popup

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.LauncherActivityInfo
import android.content.pm.LauncherApps
import android.content.pm.PackageManager
import android.content.pm.ShortcutInfo
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.UserHandle
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.android.launcher3.AbstractFloatingView
import com.android.launcher3.popup.PopupContainerWithArrow
import com.android.launcher3.widget.NTWidgetsBottomSheet
import com.android.launcher3.popup.SystemShortcut
import com.taltato.launcher.LauncherTestApps
import com.taltato.launcher.LauncherTestApps.icons
import com.taltato.launcher.LauncherTestApps.idle
import com.taltato.launcher.LauncherTestApps.install
import com.taltato.launcher.LauncherTestApps.role
import com.taltato.launcher.NTLauncher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowApplicationPackageManager
import org.robolectric.shadows.ShadowLauncherApps
import org.robolectric.util.ReflectionHelpers

/** Long-press popups of home-screen items and what their shortcuts do. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PopupTest.RecordingLauncherApps::class, PopupTest.DevicePackageManager::class, PopupTest.DeviceAppWidgetManager::class])
class PopupTest {

    /**
     * The device's LauncherApps for what Robolectric's lacks: a query for the apps' published
     * (manifest and dynamic) shortcuts, and startShortcut, which records what it was asked to start.
     */
    @Implements(LauncherApps::class)
    class RecordingLauncherApps : ShadowLauncherApps() {
        /**
         * Reads the query's package and activity through reflection; a null field means no filter
         * on that part. For example, a query naming com.example.settings with no activity returns
         * both shortcuts in publish order (wifi, then battery). The Battery-first order the popup
         * shows therefore does not come from this list.
         */
        @Implementation
        public override fun getShortcuts(query: LauncherApps.ShortcutQuery, user: UserHandle): List<ShortcutInfo> {
            val pkg = ReflectionHelpers.getField<String?>(query, "mPackage")
            val activity = ReflectionHelpers.getField<ComponentName?>(query, "mActivity")
            return published.filter { (pkg == null || it.`package` == pkg) && (activity == null || it.activity == activity) }
        }

        /**
         * Starts nothing. It only appends "package/id", such as "com.example.settings/wifi", which
         * the deep-shortcut tap test compares against.
         */
        @Implementation
        public override fun startShortcut(
            packageName: String, shortcutId: String, sourceBounds: Rect?, startActivityOptions: Bundle?,
            user: UserHandle
        ) {
            started += "$packageName/$shortcutId"
        }

        /** The launcher activity the intent names, among the installed apps' activities. */
        @Implementation
        fun resolveActivity(intent: Intent, user: UserHandle): LauncherActivityInfo? =
            getActivityList(intent.component?.packageName, user).firstOrNull { it.componentName == intent.component }

        /**
         * Static, so every shadow instance and every test in the run share these lists. start()
         * clears them, otherwise shortcuts and starts from earlier tests would pile up as
         * duplicates.
         */
        companion object {
            val published = mutableListOf<ShortcutInfo>()
            val started = mutableListOf<String>()
        }
    }

    /** The device's PackageManager for the ComponentInfoFlags activity lookup Robolectric's lacks. */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    class DevicePackageManager : ShadowApplicationPackageManager() {
        /**
         * Forwards to the int-flags overload. toInt() keeps only the low 32 bits of the flag
         * value.
         */
        @Implementation
        fun getActivityInfo(component: ComponentName, flags: PackageManager.ComponentInfoFlags): ActivityInfo =
            getActivityInfo(component, flags.value.toInt())
    }

    /** The device's AppWidgetManager for the bind of a profile's widget Robolectric's lacks. */
    @Implements(AppWidgetManager::class)
    class DeviceAppWidgetManager : org.robolectric.shadows.ShadowAppWidgetManager() {
        /**
         * Ignores the user and binds through the profile-less overload. It succeeds only once
         * installTogglesWidget has allowed binding on the shadow.
         */
        @Implementation
        fun bindAppWidgetIdIfAllowed(id: Int, user: UserHandle, provider: ComponentName, options: Bundle?): Boolean =
            bindAppWidgetIdIfAllowed(id, provider, options)
    }

    /**
     * The application context. Apps, shortcuts and widget providers are registered against it,
     * while started activities are read from the launcher.
     */
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Rebuilt in start() for each test. Every helper reads the workspace, drag layer and model
     * through it.
     */
    private lateinit var launcher: NTLauncher
    private lateinit var settings: ComponentName

    /** A dynamic shortcut the app publishes for its main activity. */
    private fun publish(app: ComponentName, id: String, label: String, rank: Int) {
        // ShortcutInfo.Builder takes the shortcut's package from its context. Overriding
        // getPackageName makes the shortcut belong to the app, so the package filter in
        // getShortcuts matches it.
        val appContext = object : ContextWrapper(context) {
            override fun getPackageName() = app.packageName
        }
        // The ACTION_VIEW intent is never launched, because a tap goes through startShortcut. The
        // rank orders the rows: rank 0 (Battery) is expected above rank 1 (Wi-Fi).
        val shortcut = ShortcutInfo.Builder(appContext, id).setShortLabel(label).setActivity(app)
            .setIntent(Intent(Intent.ACTION_VIEW)).setRank(rank).build()
        RecordingLauncherApps.published += shortcut
    }

    /**
     * Each test gets fresh static lists and apps. After setup the tests expect Gallery at cell
     * (0,4) and Settings at (3,4) of the screen with id 0.
     */
    @Before
    fun start() {
        RecordingLauncherApps.published.clear()
        RecordingLauncherApps.started.clear()
        settings = install(context, "com.example.settings", "Settings", role(Settings.ACTION_SETTINGS))
        install(context, "com.example.gallery", "Gallery", role(Intent.ACTION_MAIN, Intent.CATEGORY_APP_GALLERY))
        // LauncherApps serves shortcuts only to the holder of shortcut host permission, so the
        // shadow must report it before any popup queries shortcuts.
        shadowOf(context.getSystemService(LauncherApps::class.java)).setHasShortcutHostPermission(true)
        // Published in the order wifi, then battery, with the ranks reversed. This lets the first
        // test tell rank ordering apart from publish order.
        publish(settings, "wifi", "Wi-Fi", 1)
        publish(settings, "battery", "Battery", 0)
        launcher = Robolectric.buildActivity(NTLauncher::class.java).setup().get()
        idle()
    }

    /**
     * The Settings icon at cell (3,4) of the first screen, where start() leaves it.
     */
    private fun settingsIcon() = launcher.workspace.getScreenWithId(0).getChildAt(3, 4)

    /**
     * Called with a view alone, or with a page and a cell, as in center(page, 1, 1), to aim at an
     * empty cell.
     */
    private fun center(v: View, cellX: Int = -1, cellY: Int = -1) =
        LauncherTestApps.center(launcher, v, cellX, cellY)

    /**
     * Event clock in milliseconds. It only grows within a test, so every event is later than the
     * one before.
     */
    private var time = 0L

    /**
     * Each event is stamped 20 ms after the previous one with down time 0, then the main looper is
     * drained so that work posted by the event runs before the next one.
     */
    private fun send(action: Int, x: Float, y: Float) {
        time += 20
        launcher.dragLayer.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun send(action: Int, at: Pair<Float, Float>) = send(action, at.first, at.second)

    /** Long-presses the icon and lifts the finger where it went down, as a user opening the popup. */
    private fun longPress(icon: View): PopupContainerWithArrow<*> {
        // Down and up land on the same point, so the finger never moves. The long click is invoked
        // directly rather than waited for.
        val at = center(icon)
        send(MotionEvent.ACTION_DOWN, at)
        // A folder hears of the long press from its own helper (this window never has focus here).
        if (icon is com.android.launcher3.folder.BaseFolderIcon) icon.onLongClick(icon) else icon.performLongClick()
        // Together with the 20 ms that send adds, the up arrives 520 ms after the down.
        time += 500
        send(MotionEvent.ACTION_UP, at)
        idle()
        // Fails the test right here if no popup opened, rather than later with a null.
        val popup = PopupContainerWithArrow.getOpen(launcher)
        assertNotNull("the popup is open", popup)
        return popup!!
    }

    /**
     * Pre-order walk including the view itself: a group with children A and B gives [group, A, A's
     * descendants…, B, B's descendants…].
     */
    private fun views(group: View): List<View> =
        listOf(group) + ((group as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The labels of the popup's rows, top to bottom. */
    private fun labels(popup: View) = views(popup).filterIsInstance<TextView>()
        .filter { it.visibility == View.VISIBLE && it.text.isNotEmpty() }.map { it.text.toString() }

    /** The labels of the popup's system shortcuts (rows, or icons described by their label). */
    private fun systemLabels(popup: View) = views(popup).filter { it.tag is SystemShortcut<*> }
        .mapNotNull { (labels(it) + listOfNotNull(it.contentDescription?.toString())).firstOrNull() }.toSet()

    /** The icon with the label on the first page, and its cells. */
    private fun iconOnPage(label: String) = launcher.workspace.getScreenWithId(0).let { page ->
        (0 until page.childCount).map { page.getChildAt(it) }.first { (it as? TextView)?.text == label }
    }

    /**
     * Gives [cellX, cellY, spanX, spanY]; a one-cell item at (1,2) gives [1,2,1,1]. Throws if the
     * view is not laid out in a CellLayout.
     */
    private fun cellsOf(v: View) = (v.layoutParams as com.android.launcher3.CellLayout.LayoutParams)
        .let { listOf(it.cellX, it.cellY, it.cellHSpan, it.cellVSpan) }

    /** Long-presses the view and moves the finger to the point, as a user dragging it. */
    private fun drag(v: View, to: Pair<Float, Float>) {
        // Down at the view's centre, a long click to start the drag, five moves and an up at the
        // target.
        val from = center(v)
        send(MotionEvent.ACTION_DOWN, from)
        v.performLongClick()
        // The moves go in equal fifths. From (100,200) to (300,200) they hit x = 140, 180, 220,
        // 260 and 300, so the last move already sits on the target before the up.
        for (i in 1..5) {
            send(MotionEvent.ACTION_MOVE, from.first + (to.first - from.first) * i / 5, from.second + (to.second - from.second) * i / 5)
        }
        send(MotionEvent.ACTION_UP, to)
        idle()
    }

    private fun drawer() = LauncherTestApps.drawerLabels(launcher)

    /**
     * Checks up to 40 times, idling and sleeping 50 ms after each miss, so it waits about two
     * seconds at most. It never fails by itself: callers assert afterwards.
     */
    private fun waitFor(check: () -> Boolean) = repeat(40) { if (!check()) { idle(); Thread.sleep(50) } }

    /** Opens the drawer and finds the app's icon in it. */
    private fun drawerIcon(label: String): View {
        // Waits until the label is in the drawer, then searches only the recycler's attached
        // children. Each child is cast to TextView, and first() throws if none carries the label.
        launcher.stateManager.goToState(com.android.launcher3.LauncherState.ALL_APPS)
        waitFor { label in drawer() }
        val list = launcher.appsView.activeRecyclerView
        return (0 until list.childCount).map { list.getChildAt(it) }.first { (it as TextView).text == label }
    }

    /** Taps the system shortcut row with the label. */
    private fun tapShortcut(popup: View, label: String) {
        // Only views tagged with a SystemShortcut are searched, so a deep shortcut with the same
        // label is never tapped. The first match wins.
        views(popup).first { it.tag is SystemShortcut<*> && label in labels(it) + listOfNotNull(it.contentDescription?.toString()) }
            .performClick()
        idle()
    }

    @Test
    fun longPressShowsTheAppsShortcutsThenTheSystemOnes() {
        val popup = longPress(settingsIcon())
        // Battery (rank 0) comes before Wi-Fi (rank 1) even though Wi-Fi was published first.
        assertEquals(listOf("Battery", "Wi-Fi"), labels(popup))
        // A set, because the system shortcuts may be rows or icons in any order.
        assertEquals(setOf("App info", "Hide", "Big icon", "Remove"), systemLabels(popup))
        // Each shortcut's name lies within its row, beside the row's icon, readable on the popup.
        for (row in views(popup).filterIsInstance<com.android.launcher3.shortcuts.DeepShortcutView>()) {
            val name = row.bubbleText
            val rowColor = (row.background as android.graphics.drawable.GradientDrawable).color!!.defaultColor
            // With no compound drawables, the row's icon is a separate view, which the next check
            // places left of the text.
            assertTrue(name.compoundDrawables.all { it == null })
            assertTrue(name.left + name.totalPaddingLeft >= row.iconView.right)
            // The text layout fits within the view's height, so no line is clipped.
            assertTrue(name.totalPaddingTop + name.layout.height <= name.height)
            // A contrast ratio above 4.5:1 between the text colour and the row's fill.
            assertTrue(androidx.core.graphics.ColorUtils.calculateContrast(name.currentTextColor, rowColor) > 4.5)
        }
        // The icon stays in its cell.
        assertEquals(View.VISIBLE, settingsIcon().visibility)
    }

    @Test
    fun appInfoOpensTheAppsDetailsScreen() {
        tapShortcut(longPress(settingsIcon()), "App info")
        // Read from the launcher's shadow, since the shortcut starts the activity from the
        // launcher.
        val started = shadowOf(launcher).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.action)
        // A package: URI whose scheme-specific part is the package name, with no fragment.
        assertEquals(Uri.fromParts("package", "com.example.settings", null), started.data)
        // Tapping a system shortcut also closes the popup.
        assertEquals(null, PopupContainerWithArrow.getOpen(launcher))
    }

    @Test
    fun tappingADeepShortcutStartsItThroughLauncherApps() {
        val popup = longPress(settingsIcon())
        views(popup).filterIsInstance<TextView>().first { it.text == "Wi-Fi" }.performClick()
        idle()
        // Exactly one start, recorded by the shadow as package/id.
        assertEquals(listOf("com.example.settings/wifi"), RecordingLauncherApps.started)
    }

    @Test
    fun aDeepShortcutDraggedOutOfThePopupStaysOnHomeAfterAReload() {
        val popup = longPress(settingsIcon())
        val wifi = views(popup).filterIsInstance<TextView>().first { it.text == "Wi-Fi" }
        val page = launcher.workspace.getScreenWithId(0)
        // Dragging a row out of the popup turns it into a home item at the empty cell (1,1).
        drag(wifi, center(page, 1, 1))
        assertEquals(null, PopupContainerWithArrow.getOpen(launcher))
        assertEquals("Wi-Fi", icons(page)[1 to 1])
        // A reload rebuilds the workspace from stored data, so the second check proves the item
        // was saved and not just drawn.
        launcher.model.startLoader()
        idle()
        assertEquals("Wi-Fi", icons(launcher.workspace.getScreenWithId(0))[1 to 1])
    }

    @Test
    fun aDeepShortcutDroppedOnAnIconMakesAFolderOfBothThatStaysAfterAReload() {
        val wifi = views(longPress(settingsIcon())).filterIsInstance<TextView>().first { it.text == "Wi-Fi" }
        // Gallery sits at (0,4), so dropping there merges the two into a folder.
        drag(wifi, center(launcher.workspace.getScreenWithId(0), 0, 4))
        launcher.model.startLoader()
        idle()
        val folder = launcher.workspace.getScreenWithId(0).getChildAt(0, 4).tag as com.android.launcher3.model.data.FolderInfo
        // The icon that was already in the cell comes first, the dropped shortcut second.
        assertEquals(listOf("Gallery", "Wi-Fi"), folder.contents.map { it.title.toString() })
    }

    @Test
    fun anAppDraggedFromTheDrawerToAnEmptyCellStaysOnHomeAfterAReloadAndInTheDrawer() {
        val target = center(launcher.workspace.getScreenWithId(0), 1, 1)
        drag(drawerIcon("Gallery"), target)
        launcher.model.startLoader()
        idle()
        // Gallery now occupies two cells. Dragging from the drawer copies the app onto home rather
        // than moving it.
        assertEquals(mapOf((0 to 4) to "Gallery", (1 to 1) to "Gallery", (3 to 4) to "Settings"),
            icons(launcher.workspace.getScreenWithId(0)))
        // The drawer still lists each app once.
        assertEquals(listOf("Gallery", "Settings"), drawer())
    }

    @Test
    fun removeTakesTheIconOffHomeAndUndoBringsItBackToItsCell() {
        tapShortcut(longPress(settingsIcon()), "Remove")
        // Advances the main looper's clock by a second so delayed work posted by the removal runs.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        idle()
        assertEquals(null, icons(launcher.workspace.getScreenWithId(0))[3 to 4])
        // The Undo button is looked up by its text anywhere under the drag layer.
        views(launcher.dragLayer).filterIsInstance<TextView>().first { it.text == "Undo" }.performClick()
        idle()
        // Undo puts the icon back in its old cell (3,4).
        assertEquals("Settings", icons(launcher.workspace.getScreenWithId(0))[3 to 4])
    }

    @Test
    fun bigIconTakesTwoByTwoCellsAndSmallIconOneAgain() {
        tapShortcut(longPress(settingsIcon()), "Big icon")
        // The big icon spans two cells each way. Its origin is kept for the later switch back.
        val big = cellsOf(iconOnPage("Settings"))
        assertEquals(listOf(2, 2), big.subList(2, 4))
        // Drawn at the big icon's size at once, and after a reload.
        val bigSize = (launcher.deviceProfile as app.grid.NTDeviceProfile).getAdjustedIconSizePx()
        // The big size must differ from the normal icon size, or the drawn-size checks below would
        // prove nothing.
        org.junit.Assert.assertNotEquals(launcher.deviceProfile.iconSizePx, bigSize)
        // The width of the icon drawable's bounds, that is, the size it is drawn at.
        fun drawnSize() = (iconOnPage("Settings") as com.android.launcher3.BubbleTextView).icon.bounds.width()
        assertEquals(bigSize, drawnSize())
        launcher.model.startLoader()
        idle()
        assertEquals(big, cellsOf(iconOnPage("Settings")))
        assertEquals(bigSize, drawnSize())
        // The popup is opened on the icon found again by label, because the big icon is a
        // different view.
        tapShortcut(longPress(iconOnPage("Settings")), "Small icon")
        // Small icon keeps the origin and goes back to one cell, e.g. [3,4,2,2] becomes [3,4,1,1].
        assertEquals(big.subList(0, 2) + listOf(1, 1), cellsOf(iconOnPage("Settings")))
        assertEquals(launcher.deviceProfile.iconSizePx, drawnSize())
    }

    @Test
    fun pinInADrawerIconsPopupPutsTheAppAtTheHeadOfTheDrawerAndUnpinBack() {
        val icon = drawerIcon("Settings")
        // Waits for the unpinned alphabetical order first, so the later check shows a change.
        waitFor { drawer() == listOf("Gallery", "Settings") }
        tapShortcut(longPress(icon), "Pin")
        waitFor { drawer().firstOrNull() == "Settings" }
        assertEquals(listOf("Settings", "Gallery"), drawer())
        // Unpin in the same popup puts it back in its place.
        tapShortcut(longPress(drawerIcon("Settings")), "Unpin")
        waitFor { drawer().firstOrNull() == "Gallery" }
        assertEquals(listOf("Gallery", "Settings"), drawer())
    }

    @Test
    fun uninstallInADrawerIconsPopupAsksToDeleteThatPackage() {
        tapShortcut(longPress(drawerIcon("Settings")), "Uninstall")
        val started = shadowOf(launcher).nextStartedActivity
        assertEquals(Intent.ACTION_DELETE, started.action)
        // ACTION_DELETE carries the package as the scheme-specific part of its URI.
        assertEquals("com.example.settings", started.data?.schemeSpecificPart)
    }

    @Test
    fun uninstallOfAnUpdatedSystemAppGoesToTheSystemsUninstallScreen() {
        // Gallery comes with the system, and an update of it is installed.
        val lists = context.getSystemService(LauncherApps::class.java).getActivityList("com.example.gallery", android.os.Process.myUserHandle())
        (lists.map { it.applicationInfo } + shadowOf(context.packageManager).getInternalMutablePackageInfo("com.example.gallery").applicationInfo)
            .forEach { it.flags = it.flags or ApplicationInfo.FLAG_SYSTEM or ApplicationInfo.FLAG_UPDATED_SYSTEM_APP }
        // Reloads so the launcher sees the new flags before the popup is built.
        launcher.model.startLoader()
        idle()
        tapShortcut(longPress(drawerIcon("Gallery")), "Uninstall")
        val started = shadowOf(launcher).nextStartedActivity
        // An updated system app is routed to a custom action, with the package name and label as
        // extras.
        assertEquals("com.taltato.settings.SETTING_UNINSTALL_PACKAGE", started.action)
        assertEquals("com.example.gallery", started.getStringExtra("package_name"))
        assertEquals("Gallery", started.getStringExtra("package_label"))
    }

    @Test
    fun hideInADrawerIconsPopupMovesTheAppToTheHiddenIcons() {
        tapShortcut(longPress(drawerIcon("Settings")), "Hide")
        // The first time, a guide explains where hidden apps go.
        launcher.dragLayer.findViewById<View>(com.android.launcher3.R.id.btn_hidden_tip_ok)?.performClick()
        waitFor { "Settings" !in drawer() }
        // The hidden app leaves the list and a "Hidden icons" entry takes its place.
        assertEquals(listOf("Gallery", "Hidden icons"), drawer())
        drawerIcon("Hidden icons").performClick()
        idle()
        // The sheet is looked up by its floating-view type flag, then cast to the smart sheet.
        val sheet = AbstractFloatingView.getTopOpenViewWithType(launcher, 67108864L) as com.taltato.launcher.allapps.smart.SmartFullSheet
        val shown = ArrayList<String>()
        // Collects the label of every icon the sheet shows through its callback.
        sheet.updateAppIcons { shown += it.text.toString() }
        assertEquals(listOf("Settings"), shown)
    }

    @Test
    fun theHiddenIconsEntryIsNoAppToPickUpOntoHome() {
        tapShortcut(longPress(drawerIcon("Settings")), "Hide")
        launcher.dragLayer.findViewById<View>(com.android.launcher3.R.id.btn_hidden_tip_ok)?.performClick()
        waitFor { "Hidden icons" in drawer() }
        val home = icons(launcher.workspace.getScreenWithId(0))
        drag(drawerIcon("Hidden icons"), center(launcher.workspace.getScreenWithId(0), 1, 1))
        // The drop changed nothing on home, so the entry could not be picked up as an app.
        assertEquals(home, icons(launcher.workspace.getScreenWithId(0)))
        assertEquals(listOf("Gallery", "Hidden icons"), drawer())
    }

    @Test
    fun renameInAFoldersPopupOpensItWithTheNameInEditAndTheKeyboardUp() {
        val page = launcher.workspace.getScreenWithId(0)
        // Gallery at (0,4) dropped on Settings at (3,4) makes a folder in Settings' cell.
        drag(page.getChildAt(0, 4), center(page, 3, 4))
        val icon = page.getChildAt(3, 4) as com.android.launcher3.folder.FolderIcon
        tapShortcut(longPress(icon), "Rename")
        // Gives the folder's open animation and the keyboard request a second to run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        val name = icon.folder.mFolderName
        assertEquals(true, icon.folder.isOpen && name.isFocused)
        // The input method shadow reports the soft keyboard as shown.
        assertEquals(true, shadowOf(context.getSystemService(android.view.inputmethod.InputMethodManager::class.java)).isSoftInputVisible)
        name.setText("Photos")
        // The Done action commits the typed name to the folder icon's label.
        name.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE)
        idle()
        assertEquals("Photos", icon.folderName.text.toString())
    }

    /** Settings gets an app widget, "Toggles", which the launcher may bind. */
    private fun installTogglesWidget(): AppWidgetProviderInfo {
        // A provider in the Settings package, labelled "Toggles", whose ApplicationInfo comes from
        // the package manager.
        val widget = AppWidgetProviderInfo().apply {
            provider = ComponentName(settings.packageName, "com.example.settings.TogglesWidget")
            providerInfo = ActivityInfo().apply {
                packageName = settings.packageName
                name = provider.className
                nonLocalizedLabel = "Toggles"
                applicationInfo = context.packageManager.getApplicationInfo(settings.packageName, 0)
            }
        }
        // The device's widget service: Robolectric keeps one per context.
        listOf(context, launcher).map { shadowOf(AppWidgetManager.getInstance(it)) }.forEach {
            // Registered both for the current user's profile and globally. The launcher can then
            // list it per profile and bind it.
            it.addInstalledProvidersForProfile(android.os.Process.myUserHandle(), widget)
            it.addInstalledProvider(widget)
            it.setAllowedToBindAppWidgets(true)
        }
        // Returned so a test can read its provider or change its resize mode.
        return widget
    }

    private fun openWidgetsSheet(): NTWidgetsBottomSheet {
        tapShortcut(longPress(settingsIcon()), "Widgets")
        // Fails the test here if the Widgets row did not open the sheet.
        val sheet = AbstractFloatingView.getOpenView<NTWidgetsBottomSheet>(launcher, AbstractFloatingView.TYPE_WIDGETS_BOTTOM_SHEET.toLong())
        assertNotNull("the widgets sheet is open", sheet)
        return sheet!!
    }

    @Test
    fun widgetsInThePopupOfAnAppWithWidgetsOpensTheSheetOfItsWidgets() {
        installTogglesWidget()
        // The sheet's header names the app, and the first widget under it is Toggles.
        assertEquals(listOf("Settings widgets", "Toggles"), labels(openWidgetsSheet()).take(2))
    }

    @Test
    fun theWidgetsRowOfAnAppWithoutShortcutsIsReadableOnItsRowAndOpensTheSheet() {
        installTogglesWidget()
        // Cleared after start() has published, so this popup has no deep shortcuts and the Widgets
        // row stands alone.
        RecordingLauncherApps.published.clear()
        val popup = longPress(settingsIcon())
        val name = views(popup).filterIsInstance<TextView>().single { it.text == "Widgets" }
        // The colour behind the name: that of the nearest row surface around it.
        val surface = generateSequence(name as View) { it.parent as? View }.first { it.background is android.graphics.drawable.GradientDrawable }
        val rowColor = (surface.background as android.graphics.drawable.GradientDrawable).color!!.defaultColor
        assertTrue(androidx.core.graphics.ColorUtils.calculateContrast(name.currentTextColor, rowColor) > 4.5)
        tapShortcut(popup, "Widgets")
        assertNotNull(AbstractFloatingView.getOpenView<NTWidgetsBottomSheet>(launcher, AbstractFloatingView.TYPE_WIDGETS_BOTTOM_SHEET.toLong()))
    }

    @Test
    fun aWidgetAddedFromTheSheetShowsOnHomeAndStaysAfterAReload() {
        val widget = installTogglesWidget()
        addTogglesFromTheSheet()
        // The provider of each widget on the first page, read from the children's tags.
        fun placed() = launcher.workspace.getScreenWithId(0).let { page -> (0 until page.childCount).map { page.getChildAt(it).tag } }
            .filterIsInstance<com.android.launcher3.model.data.LauncherAppWidgetInfo>().map { it.providerName }
        assertEquals(listOf(widget.provider), placed())
        launcher.model.startLoader()
        idle()
        // The same single provider is still there after the reload, so the widget was stored.
        assertEquals(listOf(widget.provider), placed())
    }

    /** Adds Settings' "Toggles" from its widgets sheet to home. */
    private fun addTogglesFromTheSheet() {
        val sheet = openWidgetsSheet()
        // Selects the preview first, then taps the add button that the selection makes available.
        sheet.findViewById<View>(com.android.launcher3.R.id.widget_preview_container).performClick()
        sheet.findViewById<View>(com.android.launcher3.R.id.widget_add_button).performClick()
        idle()
    }

    /** The views of the app widgets on the first page. */
    private fun widgetsOnPage() = launcher.workspace.getScreenWithId(0).let { page -> (0 until page.childCount).map { page.getChildAt(it) } }
        .filter { it.tag is com.android.launcher3.model.data.LauncherAppWidgetInfo }

    @Test
    fun aHomeWidgetsPopupRemovesItWithUndoAndADragMovesIt() {
        installTogglesWidget()
        addTogglesFromTheSheet()
        // single() also proves exactly one widget was added.
        tapShortcut(longPress(widgetsOnPage().single()), "Remove")
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        idle()
        assertEquals(emptyList<View>(), widgetsOnPage())
        views(launcher.dragLayer).filterIsInstance<TextView>().first { it.text == "Undo" }.performClick()
        idle()
        // The restored widget is dragged to cell (1,2).
        drag(widgetsOnPage().single(), center(launcher.workspace.getScreenWithId(0), 1, 2))
        launcher.model.startLoader()
        idle()
        // After the reload the widget sits at (1,2) with a one-cell span.
        assertEquals(listOf(listOf(1, 2, 1, 1)), widgetsOnPage().map { cellsOf(it) })
    }

    @Test
    fun theWidgetsRowOfAHomeWidgetsPopupOpensTheSheetTitledWithItsAppsName() {
        installTogglesWidget()
        addTogglesFromTheSheet()
        tapShortcut(longPress(widgetsOnPage().single()), "Widgets")
        val sheet = AbstractFloatingView.getOpenView<NTWidgetsBottomSheet>(launcher, AbstractFloatingView.TYPE_WIDGETS_BOTTOM_SHEET.toLong())
        assertEquals(listOf("Settings widgets", "Toggles"), labels(sheet!!).take(2))
    }

    /** A grid change while an app's popup or a widgets sheet is open puts the dock's new bar under its scrim, where the start's bar lies. */
    @Test
    fun aDockBarPutInWhileAPopupOrASheetIsOpenLiesUnderItsScrim() {
        installTogglesWidget()
        // Two cases: a 5×7 grid change while the widgets sheet is open, and a 5×6 change while an
        // icon's popup is open.
        for ((grid, open) in listOf("5_by_7" to { openWidgetsSheet() }, "5_by_6" to { longPress(iconOnPage("Settings")) })) {
            // Closes whatever the previous case left open, without animation, so only one floating
            // view is present.
            AbstractFloatingView.closeAllOpenViews(launcher, false)
            val floating: AbstractFloatingView = open()
            // Changes the grid by writing the default grid's name through the launcher's content
            // provider.
            context.contentResolver.update(android.net.Uri.parse("content://com.taltato.launcher.grid_control/default_grid"),
                android.content.ContentValues().apply { put("name", grid) }, null, null)
            idle()
            // The drag layer's children in drawing order: a lower index is drawn further under.
            val layer = (0 until launcher.dragLayer.childCount).map { launcher.dragLayer.getChildAt(it) }
            assertTrue(floating.isOpen)
            // the view just under the popup or sheet is its scrim
            assertTrue(layer.indexOfFirst { it is com.taltato.launcher.widget.NTDockSearchBarLayout } in 0 until layer.indexOf(floating) - 1)
        }
    }

    @Test
    fun resizeInAResizableHomeWidgetsPopupWidensItByTheCellsItsRightEdgeIsDragged() {
        // The returned provider is made resizable both ways before the widget is added.
        installTogglesWidget().resizeMode = AppWidgetProviderInfo.RESIZE_BOTH
        addTogglesFromTheSheet()
        val widget = widgetsOnPage().single()
        // The expected cells after the drag: same origin, one more column, e.g. [0,0,2,1] becomes
        // [0,0,3,1].
        val wider = cellsOf(widget).let { listOf(it[0], it[1], it[2] + 1, it[3]) }
        tapShortcut(longPress(widget), "Resize")
        val frame = AbstractFloatingView.getOpenView<AbstractFloatingView>(launcher, AbstractFloatingView.TYPE_WIDGET_RESIZE_FRAME.toLong())!!
        // A point 2 px inside the frame's right edge, halfway down, where the right resize handle
        // is grabbed.
        val edge = frame.right - 2f to (frame.top + frame.bottom) / 2f
        // The finger moves right by exactly one cell width.
        val to = edge.first + launcher.workspace.getScreenWithId(0).cellWidth to edge.second
        send(MotionEvent.ACTION_DOWN, edge)
        send(MotionEvent.ACTION_MOVE, to)
        send(MotionEvent.ACTION_UP, to)
        // A tap beside the frame closes it.
        send(MotionEvent.ACTION_DOWN, 1f, launcher.dragLayer.height - 1f)
        send(MotionEvent.ACTION_UP, 1f, launcher.dragLayer.height - 1f)
        assertFalse(frame.isOpen)
        // The same view's cells show the new span at once, and the reload below shows it was
        // stored.
        assertEquals(wider, cellsOf(widget))
        launcher.model.startLoader()
        idle()
        assertEquals(listOf(wider), widgetsOnPage().map { cellsOf(it) })
    }
}
