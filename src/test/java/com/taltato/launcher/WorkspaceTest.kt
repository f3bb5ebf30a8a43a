/*
 * Drives the home screen under Robolectric with three fake apps (Settings, Gallery and
 * Calculator). It checks how the default layout fills the favorites database, and how drags,
 * two-finger page turns, edge scrolling, a locked layout, grid changes, cards, the setup theme
 * panel and the launcher's content-provider calls change what pages show and what the database
 * keeps. Touches are built by hand: event() makes MotionEvents on a rising clock, send()
 * dispatches each to the drag layer and runs one looper pass, and pickUp() chains a down, a long
 * click and five moves into a held drag. Results are read back from views with icons() and from
 * the database with dbCell().
 */
package com.taltato.launcher

import android.app.ISearchManager
import android.app.SearchManager
import android.content.ComponentName
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import app.grid.NTDeviceProfile
import com.android.launcher3.CellLayout
import com.android.launcher3.InvariantDeviceProfile
import com.android.launcher3.LauncherPrefs
import com.android.launcher3.LauncherState
import com.android.launcher3.LauncherSettings.Favorites
import com.android.launcher3.R
import com.taltato.cardservice.CardWidgetMetaInfo
import com.taltato.cardservice.service.CardWidgetHostService
import com.taltato.launcher.card.CardWidgetProviderInfo
import com.taltato.launcher.card.PendingAddCardInfo
import com.taltato.launcher.setup.SetupThemeContainer
import com.taltato.launcher.setup.SetupThemeController
import com.taltato.launcher.LauncherTestApps.icons
import com.taltato.launcher.LauncherTestApps.idle
import com.taltato.launcher.LauncherTestApps.install
import com.taltato.launcher.LauncherTestApps.role
import com.taltato.launcher.popup.PopupTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowServiceManager
import org.robolectric.shadows.ShadowToast

/** The home screen: dragging icons between cells and pages, and where they are kept. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class WorkspaceTest {

    private val context = RuntimeEnvironment.getApplication()
    private lateinit var launcher: NTLauncher
    /**
     * The synthetic event clock in milliseconds. Each event adds 20 so event times keep rising,
     * while the down time passed to obtain stays 0.
     */
    private var time = 0L

    @Before
    fun start() {
        install(context, "com.example.settings", "Settings", role(Settings.ACTION_SETTINGS))
        install(context, "com.example.gallery", "Gallery",
            role(Intent.ACTION_MAIN, Intent.CATEGORY_APP_GALLERY))
        install(context, "com.example.calculator", "Calculator",
            role(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CALCULATOR))
        launcher = Robolectric.buildActivity(NTLauncher::class.java).setup().get()
        idle()
    }

    /** The (cellX, cellY, screen) the database keeps for the app's icon. */
    private fun dbCell(label: String): Triple<Int, Int, Int> =
        launcher.model.modelDbController.query(
            arrayOf(Favorites.CELLX, Favorites.CELLY, Favorites.SCREEN),
            Favorites.TITLE + "=?", arrayOf(label), null
        ).use { c ->
            c.moveToFirst()
            // Only the first matching row is read. With no row for the title, moveToFirst returns
            // false and getInt throws on the empty cursor.
            Triple(c.getInt(0), c.getInt(1), c.getInt(2))
        }

    /**
     * Callers pass no cell to get the centre of a view itself, and a cell to get the centre of
     * that cell of a page or the dock.
     */
    private fun center(v: View, cellX: Int = -1, cellY: Int = -1) =
        LauncherTestApps.center(launcher, v, cellX, cellY)

    /**
     * One pointer per point, with ids 0, 1, … in argument order. In two-finger events the holding
     * finger must therefore stay first. Precision is 1, and meta state, buttons, device, edge
     * flags, source and flags are all 0.
     */
    private fun event(action: Int, vararg points: Pair<Float, Float>): MotionEvent {
        time += 20
        val props = Array(points.size) { i -> MotionEvent.PointerProperties().apply { id = i } }
        val coords = Array(points.size) { i ->
            MotionEvent.PointerCoords().apply { x = points[i].first; y = points[i].second }
        }
        return MotionEvent.obtain(0, time, action, points.size, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
    }

    private fun send(action: Int, vararg points: Pair<Float, Float>) {
        // The drag layer is where the drag controller sees the touches once a drag has started.
        launcher.dragLayer.dispatchTouchEvent(event(action, *points))
        // A frame: pages added during the drag are laid out.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Long-presses the icon and moves the finger to (x, y), ready to lift. */
    private fun pickUp(icon: View, to: Pair<Float, Float>) {
        val from = center(icon)
        send(MotionEvent.ACTION_DOWN, from)
        // The long click starts the drag at the position the down event gave. The moves then cover
        // the distance in five equal steps: from (100, 100) to (300, 200) they go (140, 120),
        // (180, 140), … (300, 200).
        icon.performLongClick()
        for (i in 1..5) {
            send(MotionEvent.ACTION_MOVE, (from.first + (to.first - from.first) * i / 5) to
                (from.second + (to.second - from.second) * i / 5))
        }
    }

    /**
     * In the default layout Settings is at column 3, row 4 of the first page, as
     * aNewDatabaseIsFilledFromTheDefaultLayout checks.
     */
    private fun settingsIcon() = launcher.workspace.getScreenWithId(0).getChildAt(3, 4)

    @Test
    fun aNewDatabaseIsFilledFromTheDefaultLayout() {
        // Each row: title, where it is (a page cell, or the folder and rank), folder type.
        val rows = launcher.model.modelDbController.query(
            arrayOf(Favorites._ID, Favorites.TITLE, Favorites.CONTAINER, Favorites.SCREEN,
                Favorites.CELLX, Favorites.CELLY, Favorites.RANK, Favorites.FOLDER_TYPE),
            null, null, Favorites._ID
        ).use { c ->
            val folders = HashMap<Int, String>()
            // Reads rows until moveToNext fails. Ordering by _ID has to list each folder before
            // its contents; an item read before its folder would print "null" as the folder's
            // name.
            generateSequence { if (c.moveToNext()) c else null }.map {
                val title = c.getString(1)
                val where = when (val container = c.getInt(2)) {
                    Favorites.CONTAINER_DESKTOP -> "page ${c.getInt(3)} (${c.getInt(4)}, ${c.getInt(5)})"
                    else -> "in ${folders[container]} at ${c.getInt(6)}"
                }
                // Every row's id is stored with its title, but only ids used as a container are
                // ever looked up.
                folders[c.getInt(0)] = title
                "$title: $where, type ${c.getInt(7)}"
            }.toList()
        }
        // The apps that are not installed (dialer, browser, maps, ...) are left out.
        assertEquals(listOf(
            "Tools: page 0 (0, 0), type 1",
            "Calculator: in Tools at 0, type 0",
            "Gallery: page 0 (0, 4), type 0",
            "Settings: page 0 (3, 4), type 0"
        ), rows)
        // The Tools folder at (0, 0) is not in this map, so icons() reports app icons only.
        assertEquals(mapOf((0 to 4) to "Gallery", (3 to 4) to "Settings"),
            icons(launcher.workspace.getScreenWithId(0)))
        // The folder type 1 from the database row also reaches the loaded in-memory folder.
        assertEquals(1, launcher.model.bgDataModel.folders.valueAt(0).folderType)
    }

    @Test
    fun iconDraggedToTheNextPageWithASecondFingerStaysThereAfterAReload() {
        val page = launcher.workspace.getScreenWithId(0)
        val target = center(page, 1, 1)
        pickUp(settingsIcon(), target)
        // A second finger swipes the pages left while the first one holds the icon.
        val width = launcher.workspace.width.toFloat()
        val from = (width * 0.9f) to target.second
        // ACTION_POINTER_DOWN with pointer index 1 shifted in marks the second point as the new
        // finger. Each event carries every finger still down.
        send(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), target, from)
        // The second finger moves left by 70% of the workspace width in eight steps, e.g. from x
        // 900 to x 200 on a 1000-pixel workspace, while the first stays still.
        for (i in 1..8) {
            send(MotionEvent.ACTION_MOVE, target, (from.first - width * 0.7f * i / 8) to from.second)
        }
        send(MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), target,
            (from.first - width * 0.7f) to from.second)
        // The page has turned before the icon is released, so the drop targets page 1.
        assertEquals(1, launcher.workspace.currentPage)
        send(MotionEvent.ACTION_UP, target)
        idle()

        // Page 1 was created during the drag, and the stored row has screen 1 at the cell under
        // the finger.
        assertEquals(Triple(1, 1, 1), dbCell("Settings"))
        // Reloading from the database shows the move was stored and not just drawn.
        launcher.model.startLoader()
        idle()
        assertEquals(mapOf((1 to 1) to "Settings"), icons(launcher.workspace.getScreenWithId(1)))
        assertEquals(mapOf((0 to 4) to "Gallery"), icons(launcher.workspace.getScreenWithId(0)))
    }

    @Test
    fun iconDroppedOnATakenCellGoesToTheNearestFreeOne() {
        val page = launcher.workspace.getScreenWithId(0)
        // Near the corner of Gallery's cell, away from its icon (on the icon it would make a folder).
        val cellCenter = center(page, 0, 4)
        // Moves 0.4 of a cell from the cell's centre toward its top-left corner. That is still
        // inside the cell but off Gallery's icon.
        val galleryCell = (cellCenter.first - page.cellWidth * 0.4f) to (cellCenter.second - page.cellHeight * 0.4f)
        pickUp(settingsIcon(), galleryCell)
        send(MotionEvent.ACTION_UP, galleryCell)
        idle()
        // (0, 3) and (1, 4) are both one cell away; the upper row comes first.
        assertEquals(Triple(0, 3, 0), dbCell("Settings"))
        // Gallery keeps its cell; only the dropped icon is displaced.
        assertEquals(mapOf((0 to 3) to "Settings", (0 to 4) to "Gallery"), icons(page))
    }

    @Test
    fun anIconHeldAtTheRightEdgeTurnsThePageAndDropsThere() {
        // One pixel inside the drag layer's right edge, at the height of row 1.
        val edge = (launcher.dragLayer.width - 1f) to center(launcher.workspace.getScreenWithId(0), 1, 1).second
        pickUp(settingsIcon(), edge)
        // Two seconds of looper time holding at the edge let the workspace scroll to the next
        // page.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        assertEquals(1, launcher.workspace.currentPage)
        send(MotionEvent.ACTION_UP, edge)
        idle()
        // The drop lands on page 1 at column 3, the last of the four columns, in row 1 under the
        // finger.
        assertEquals(Triple(3, 1, 1), dbCell("Settings"))
    }

    @Test
    fun theHomeKeyOrBackHidesTheDrawerAndHomeClosesAnOpenFolder() {
        // A separate activity is built here so its controller can receive newIntent.
        val controller = Robolectric.buildActivity(NTLauncher::class.java).setup()
        idle()
        val activity = controller.get()
        // Delivers a home intent to the running activity, as the system does when Home is pressed
        // while the launcher is in front.
        fun pressHome() = controller.newIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).also { idle() }
        // The drawer counts as shown only when it is visible and not fully transparent.
        fun drawerShown() = activity.appsView.visibility == View.VISIBLE && activity.appsView.alpha > 0f
        activity.stateManager.goToState(LauncherState.ALL_APPS)
        idle()
        pressHome()
        assertEquals(true, activity.isInState(LauncherState.NORMAL))
        assertEquals(false, drawerShown())
        activity.stateManager.goToState(LauncherState.ALL_APPS)
        idle()
        // Back goes through the activity's back dispatcher, the same path a key press would take.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(true to false, activity.isInState(LauncherState.NORMAL) to drawerShown())
        // The default layout's Tools folder, opened, closes too.
        val tools = activity.workspace.getScreenWithId(0).getChildAt(0, 0) as com.android.launcher3.folder.FolderIcon
        // The click opens the folder; the idle() after it lets the open finish before isOpen is
        // read.
        tools.performClick()
        idle()
        assertEquals(true, tools.folder.isOpen)
        pressHome()
        assertEquals(false, tools.folder.isOpen)
    }

    @Test
    fun theDragPreviewShowsTheIconWithoutItsLabel() {
        val icon = settingsIcon() as com.android.launcher3.BubbleTextView
        pickUp(icon, center(launcher.workspace.getScreenWithId(0), 1, 1))
        // The casts expect the drag view's first child to be an ImageView holding a
        // BitmapDrawable.
        val image = launcher.dragController.dragObject.dragView.getChildAt(0) as android.widget.ImageView
        val preview = (image.drawable as android.graphics.drawable.BitmapDrawable).bitmap
        // The label starts below the icon (or, with a negative gap, overlaps its bottom).
        val labelTop = icon.paddingTop + icon.iconSize + maxOf(0, icon.compoundDrawablePadding)
        // Ink: opaque pixels (the label's shadow is at most half opaque).
        fun ink(rows: IntRange) = rows.sumOf { y -> (0 until preview.width).count { x -> preview.getPixel(x, y) ushr 24 > 0xA0 } }
        // The icon band must have some ink and the label band none. With paddingTop 10, iconSize
        // 96 and padding 8, labelTop is 114; with a padding of -4 it is 106.
        assertNotEquals(0, ink(icon.paddingTop until labelTop))
        assertEquals(0, ink(labelTop until preview.height))
    }

    @Test
    fun lockedLayoutRefusesTheDrop() {
        // The lock is written before the drag, so it is in force when the drop is handled.
        LauncherPrefs.get(context).put(LauncherPrefs.LOCK_HS_LAYOUT, true)
        val page = launcher.workspace.getScreenWithId(0)
        val target = center(page, 0, 0)
        pickUp(settingsIcon(), target)
        send(MotionEvent.ACTION_UP, target)
        idle()
        assertEquals("Home screen layout is locked", ShadowToast.getTextOfLatestToast())
        // The refused drop leaves the database row at the default cell, and the icon is shown
        // again.
        assertEquals(Triple(3, 4, 0), dbCell("Settings"))
        assertEquals(View.VISIBLE, settingsIcon().visibility)
    }

    @Test
    fun gridRowsOfTheDeviceProfileTileTheWorkspace() {
        // The cast requires the launcher to use NTDeviceProfile.
        val dp = launcher.deviceProfile as NTDeviceProfile
        // getRowCenterY maps row numbers from 1 to numRows onto ranges of y. The checks below
        // require these ranges to cover 0 to Int.MAX_VALUE without gaps or overlaps, e.g. 1 to
        // 0..199 and 2 to 200..399.
        val rows = dp.getRowCenterY()
        assertEquals(0, rows[1]!!.first)
        assertEquals(Int.MAX_VALUE, rows[dp.inv.numRows]!!.last)
        // Each row starts exactly one past the end of the row above.
        for (row in 2..dp.inv.numRows) assertEquals(rows[row - 1]!!.last + 1, rows[row]!!.first)
        // getCellPadding with 0 as its first argument throws IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { dp.getCellPadding(0, 1) }
    }

    @Test
    fun hidingLabelsInTheScreenLayoutSettingsDropsTheLabelGap() {
        // The label gap is read before the preference changes, for comparison.
        val idp = InvariantDeviceProfile.INSTANCE.get(context)
        val withLabels = idp.getDeviceProfile(context).iconDrawablePaddingPx
        // commit() writes synchronously, so the new value is in place before the grid is set.
        LauncherPrefs.getPrefs(context).edit().putBoolean("pref_display_workspace_label", false).commit()
        // Setting the grid rebuilds the device profile, which reads the label preference.
        idp.setCurrentGrid(context, "4_by_6")
        assertEquals(0, idp.getDeviceProfile(context).iconDrawablePaddingPx)
        assertNotEquals(0, withLabels)
        // The home screen's icons show no label.
        val again = Robolectric.buildActivity(NTLauncher::class.java).setup().get()
        idle()
        val page = again.workspace.getScreenWithId(0)
        // The label text is kept but drawn in a transparent colour.
        assertEquals(android.graphics.Color.TRANSPARENT, (0 until page.childCount).map { page.getChildAt(it) }
            .filterIsInstance<android.widget.TextView>().first { it.text == "Settings" }.currentTextColor)
    }

    @Test
    fun theSetupPanelPreviewsTheMiddleOfATallStaticWallpaper() {
        // A wallpaper narrower than the screen: black top, red middle, blue bottom.
        val wall = Bitmap.createBitmap(200, 1000, Bitmap.Config.ARGB_8888)
        // Rows 0 to 299 are black, 300 to 699 red and 700 to 999 blue, so the vertical centre, y
        // 500, is red.
        android.graphics.Canvas(wall).apply {
            drawColor(android.graphics.Color.BLUE)
            drawRect(0f, 0f, 200f, 300f, android.graphics.Paint().apply { color = android.graphics.Color.BLACK })
            drawRect(0f, 300f, 200f, 700f, android.graphics.Paint().apply { color = android.graphics.Color.RED })
        }
        android.app.WallpaperManager.getInstance(context).setBitmap(wall, null, true, android.app.WallpaperManager.FLAG_SYSTEM)
        // The wizard mark is what makes the next launcher start show the theme panel.
        SetupThemeController.markSetUpFromWizard(context)
        val setup = Robolectric.buildActivity(NTLauncher::class.java).setup().get()
        val image = (0 until setup.rootView.childCount).map { setup.rootView.getChildAt(it) }
            .filterIsInstance<SetupThemeContainer>().single()
            .findViewById<View>(R.id.theme_preview_nothing_container).findViewById<android.widget.ImageView>(R.id.wallpaper_image)
        // The preview is loaded asynchronously. The loop idles and sleeps up to 101 times until a
        // drawable is set.
        for (i in 0..100) { if (image.drawable != null) break; idle(); Thread.sleep(10) }
        val shown = (image.drawable as android.graphics.drawable.BitmapDrawable).bitmap
        // The preview's centre pixel is red, so it shows the wallpaper's middle and not its top.
        assertEquals(android.graphics.Color.RED, shown.getPixel(shown.width / 2, shown.height / 2))
    }

    @Test
    fun afterTheSetupWizardThePanelAppliesTheChosenTheme() {
        // The setup wizard reports the finished setup; the next launcher start shows the panel.
        SetupThemeController.markSetUpFromWizard(context)
        val setup = Robolectric.buildActivity(NTLauncher::class.java).setup().get()
        idle()
        // Exactly one theme panel must sit among the root view's children.
        val panel = (0 until setup.rootView.childCount).map { setup.rootView.getChildAt(it) }
            .filterIsInstance<SetupThemeContainer>().single()
        // Chooses the Nothing theme preview before finishing.
        panel.findViewById<View>(R.id.theme_preview_nothing_container).performClick()
        panel.findViewById<View>(R.id.btn_finish_setup).performClick()
        val prefs = LauncherPrefs.getPrefs(context)
        for (i in 0..100) {
            // The style is applied in the background: its grid comes after its name.
            if (panel.parent == null && prefs.getString("default_visual_style", null) != null
                && InvariantDeviceProfile.INSTANCE.get(context).numRows == 7) break
            // Advances the looper by 100 ms at a time, with short real sleeps, for work done on
            // other threads.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(10)
        }
        assertEquals("Nothing", prefs.getString("default_visual_style", null))
        assertEquals(7, InvariantDeviceProfile.INSTANCE.get(context).numRows)
        // Once the style is applied, the panel has removed itself from the view tree.
        assertEquals(null, panel.parent)
    }

    /**
     * Calls a method on the launcher's content provider. The Bundle it returns may be null, which
     * is why callers use !!.
     */
    private fun callLauncher(method: String, arg: String?, extras: Bundle) =
        context.contentResolver.call(Uri.parse("content://com.taltato.launcher.share"), method, arg, extras)

    @Test
    fun anotherAppAddsAnAppToTheHomeScreenOnANewPage() {
        // resolveActivity returns null if the Calculator activity is not registered, and !! then
        // throws.
        val calculator = context.packageManager.resolveActivity(Intent(Intent.ACTION_MAIN)
            .setClassName("com.example.calculator", "com.example.calculator.MainActivity"), 0)!!
        // The "app" argument with a list of ResolveInfo under "data_list" asks for app icons.
        val result = callLauncher("add_workspace_items", "app",
            Bundle().apply { putParcelableArrayList("data_list", arrayListOf(calculator)) })
        assertEquals(true, result!!.getBoolean("result"))
        idle()
        // The icon goes to the first cell of a new page, screen 1, not to a free cell of page 0.
        assertEquals(mapOf((0 to 0) to "Calculator"), icons(launcher.workspace.getScreenWithId(1)))
    }

    @Test
    fun anotherAppResetsTheHomeScreenKeepingItsItemsOnTheNextPage() {
        // The first reset fills the dock (Phone); the second keeps that dock's item on a page after the others.
        install(context, "com.example.phone", "Phone", role(Intent.ACTION_DIAL))
        repeat(2) {
            // Both calls ask to keep the current items; each is processed before the next.
            callLauncher("reset_workspace", null, Bundle().apply { putBoolean("reset_workspace_keep", true) })
            idle()
        }
        val defaults = mapOf((0 to 4) to "Gallery", (3 to 4) to "Settings")
        assertEquals(defaults, icons(launcher.workspace.getScreenWithId(0)))
        assertEquals(defaults, icons(launcher.workspace.getScreenWithId(1)))
        val dock = (0 until launcher.hotseat.childCount).map { launcher.hotseat.getChildAt(it) }
        assertEquals(listOf("Phone"), dock.filterIsInstance<com.android.launcher3.BubbleTextView>().map { it.text.toString() })
        // Page 0 is the fresh default and page 1 holds the kept page items. The Phone kept from
        // the dock is at the first cell of screen 3.
        assertEquals(mapOf((0 to 0) to "Phone"), icons(launcher.workspace.getScreenWithId(3)))
    }


    @Test
    fun anotherAppSetsTheVisualStyleAndWallpaperScrolling() {
        // Reads the current style name from the provider.
        fun style() = callLauncher("get_launcher_visual_style", null, Bundle())!!.getString("launcher_visual_style")
        // Before any change the style is "Android".
        assertEquals("Android", style())
        assertEquals(true, callLauncher("set_launcher_visual_style", "Nothing", Bundle())!!.getBoolean("result"))
        idle()
        assertEquals("Nothing", style())
        // Choosing Nothing also switches the grid to seven rows.
        assertEquals(7, InvariantDeviceProfile.INSTANCE.get(context).numRows)
        // The value is passed as the string "false" and read back as a boolean under "state".
        callLauncher("set_wallpaper_scrollable", "false", Bundle())
        assertEquals(false, callLauncher("get_wallpaper_scrollable", null, Bundle())!!.getBoolean("state"))
    }

    @Test
    @Config(shadows = [PopupTest.RecordingLauncherApps::class])
    fun anotherAppReadsTheStateAMonoIconAndHasTheSetupPanelShownAndABadStyleRefused() {
        // The default of true means the false here was put by the provider.
        assertEquals(false, callLauncher("get_launcher_state", null, Bundle())!!.getBoolean("restored_flag", true))
        val extras = Bundle().apply {
            putParcelable("search_app_component", ComponentName("com.example.calculator", "com.example.calculator.MainActivity"))
            putInt("search_app_icon_size", 48)
        }
        // Without a user handle the reply has no "search_result".
        assertEquals(false, callLauncher("search_bmp_info_by_extras", null, extras)!!.containsKey("search_result"))
        extras.putParcelable("search_app_user_handle", android.os.Process.myUserHandle())
        // With the handle, the returned bitmap is 48 pixels wide, the size asked for.
        assertEquals(48, callLauncher("search_bmp_info_by_extras", null, extras)!!.getParcelable("search_result", Bitmap::class.java)!!.width)
        // An unknown style name is refused, and the style stays "Android".
        assertEquals(false, callLauncher("set_launcher_visual_style", "Bogus", Bundle())!!.getBoolean("result"))
        assertEquals("Android", callLauncher("get_launcher_visual_style", null, Bundle())!!.getString("launcher_visual_style"))
        // The setup wizard's call makes the next launcher start show the theme panel.
        callLauncher("set_up_from_wizard", null, Bundle())
        val panel = Robolectric.buildActivity(NTLauncher::class.java).setup().get().rootView
            .let { root -> (0 until root.childCount).map { root.getChildAt(it) } }.filterIsInstance<SetupThemeContainer>().single()
        panel.findViewById<View>(R.id.btn_finish_setup).performClick()
        // Idles only while the panel is still attached. After it detaches the remaining passes do
        // nothing.
        for (i in 0..100) if (panel.parent != null) { idle(); Thread.sleep(10) }
        assertEquals(null, panel.parent)
    }

    @Test
    fun aPickerAppSetsTheGridAndReadsItBack() {
        val uri = Uri.parse("content://com.taltato.launcher.grid_control")
        // update returns 1 when the grid is accepted.
        assertEquals(1, context.contentResolver.update(uri.buildUpon().appendPath("default_grid").build(),
            ContentValues().apply { put("name", "5_by_7") }, null, null))
        context.contentResolver.query(uri.buildUpon().appendPath("list_options").build(), null, null, null, null)!!.use { c ->
            c.moveToFirst()
            // The first option row holds the name, the rows (7) and the columns (5).
            assertEquals(listOf("5_by_7", "7", "5"), listOf(c.getString(0), c.getString(1), c.getString(2)))
        }
        assertEquals(5, InvariantDeviceProfile.INSTANCE.get(context).numColumns)
        // A name that is no grid, or no grid the launcher has (4 columns on 6 to 8 rows, 5 on 7 to 9), is refused
        // and changes nothing.
        for (name in listOf("banana", "9_by_9", "0_by_0", "4_by_0", "5_by_12")) assertEquals(0, context.contentResolver.update(
            uri.buildUpon().appendPath("default_grid").build(), ContentValues().apply { put("name", name) }, null, null))
        // The refused names leave the stored grid at the last accepted one.
        assertEquals("5_by_7", LauncherPrefs.get(context).get(LauncherPrefs.GRID_NAME))
    }

    @Test
    fun aGridChangeAndBackKeepsEveryItemEachOnItsOwnCell() {
        fun setGrid(name: String) {
            context.contentResolver.update(Uri.parse("content://com.taltato.launcher.grid_control/default_grid"),
                ContentValues().apply { put("name", name) }, null, null)
            // Each grid change is applied and rebound before items are read.
            idle()
        }
        /** Each home item's (screen, cellX, cellY), by title. */
        fun cells() = launcher.model.modelDbController.query(
            arrayOf(Favorites.TITLE, Favorites.SCREEN, Favorites.CELLX, Favorites.CELLY),
            Favorites.CONTAINER + "=?", arrayOf(Favorites.CONTAINER_DESKTOP.toString()), null
        ).use { c -> generateSequence { if (c.moveToNext()) c.getString(0) to Triple(c.getInt(1), c.getInt(2), c.getInt(3)) else null }.toMap() }
        // On 5_by_7 each item sits two rows lower than before: Tools at row 2, Gallery and
        // Settings at row 6.
        setGrid("5_by_7")
        // The items move down by the rows added, and the page shows them in its five columns.
        assertEquals(mapOf("Tools" to Triple(0, 0, 2), "Gallery" to Triple(0, 0, 6), "Settings" to Triple(0, 3, 6)), cells())
        val page = launcher.workspace.getScreenWithId(0)
        assertEquals(mapOf((0 to 6) to "Gallery", (3 to 6) to "Settings"), icons(page))
        // The user moves Settings to the fifth column; back in four columns it takes a free cell.
        val target = center(page, 4, 0)
        // Settings is dragged to column 4, which exists only in five columns.
        pickUp(page.getChildAt(3, 6), target)
        send(MotionEvent.ACTION_UP, target)
        idle()
        setGrid("4_by_6")
        assertEquals(mapOf("Tools" to Triple(0, 0, 1), "Gallery" to Triple(0, 0, 5), "Settings" to Triple(0, 3, 0)), cells())
        // Back on 4_by_6 the others move up one row (Tools to 1, Gallery to 5). Settings, with no
        // column 4, takes the free cell (3, 0).
        assertEquals(mapOf((0 to 5) to "Gallery", (3 to 0) to "Settings"), icons(launcher.workspace.getScreenWithId(0)))
    }

    @Test
    fun theOnlyIconDraggedOffASecondPageTakesThatPageAway() {
        // The database keeps Settings alone on a second page: reloaded, both pages show their icons.
        launcher.model.modelDbController.update(ContentValues().apply { put(Favorites.SCREEN, 1) },
            Favorites.TITLE + "=?", arrayOf("Settings"))
        launcher.model.startLoader()
        idle()
        assertEquals(mapOf((0 to 4) to "Gallery"), icons(launcher.workspace.getScreenWithId(0)))
        assertEquals(mapOf((3 to 4) to "Settings"), icons(launcher.workspace.getScreenWithId(1)))
        // Shows page 1 so its icon can be picked up.
        launcher.workspace.snapToPage(1)
        idle()
        val dock = center(launcher.hotseat, 0, 0)
        pickUp(launcher.workspace.getScreenWithId(1).getChildAt(3, 4), dock)
        send(MotionEvent.ACTION_UP, dock)
        idle()
        assertEquals(mapOf((0 to 0) to "Settings"), icons(launcher.hotseat))
        // The second page, emptied by the drag, is removed.
        assertEquals(1, launcher.workspace.pageCount)
    }

    /** A 2x2 card placed at (1, 1) of the first page, and the page. */
    private fun addCard(): CellLayout {
        // A card of size level 2 and owner type 2 in this package.
        val card = CardWidgetMetaInfo().apply { cardId = 6; pkgName = context.packageName; authority = "com.example.card.steps"
            sizeLevel = 2; ownerType = 2; component = ComponentName(context.packageName, "com.example.card.StepsProvider") }
        CardWidgetHostService.reset()
        // The card's config names an existing layout resource and this package.
        CardWidgetHostService.installCard(card, """{"config_info": {"layout_id": ${R.layout.nt_dialog_layout}, "package_name": "${context.packageName}"}}""")
        // Placed on the desktop, screen 0, at cell (1, 1) with a 2 by 2 span.
        launcher.addPendingItem(PendingAddCardInfo(CardWidgetProviderInfo.fromMetaInfo(launcher, card)),
            Favorites.CONTAINER_DESKTOP, 0, intArrayOf(1, 1), 2, 2)
        idle()
        return launcher.workspace.getScreenWithId(0)
    }

    @Test
    fun aCardReleasedWhereItWasPickedUpStaysInItsCells() {
        val page = addCard()
        val cardView = page.getChildAt(1, 1)
        val from = center(cardView)
        // Moved a row down, then back over its start before lifting.
        pickUp(cardView, from.first to from.second + page.cellHeight)
        send(MotionEvent.ACTION_MOVE, from)
        send(MotionEvent.ACTION_UP, from)
        idle()
        // The card's layout params keep it at (1, 1).
        assertEquals(1 to 1, (cardView.layoutParams as CellLayout.LayoutParams).let { it.cellX to it.cellY })
    }

    @Test
    fun whileACardsPopupIsOpenTheEmptyPageStaysUntilItCloses() {
        val page = addCard()
        // A long press opens the card's popup; the card is moved a row down.
        val cardView = page.getChildAt(1, 1)
        val from = center(cardView)
        val target = from.first to from.second + page.cellHeight
        send(MotionEvent.ACTION_DOWN, from)
        cardView.performLongClick()
        // The moves start the drag (the popup begins to close, an empty page is added); the finger lifts at once.
        for (i in 1..5) launcher.dragLayer.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE,
            (from.first + (target.first - from.first) * i / 5) to (from.second + (target.second - from.second) * i / 5)))
        // The drag has added an empty page.
        assertEquals(2, launcher.workspace.pageCount)
        launcher.dragLayer.dispatchTouchEvent(event(MotionEvent.ACTION_UP, target))
        // Dropped while the popup is still closing: the empty page waits for it.
        assertEquals(2, launcher.workspace.pageCount)
        // Once the popup has closed, the empty page is removed and the card sits one row lower.
        idle()
        assertEquals(1, launcher.workspace.pageCount)
        assertEquals(1 to 2, (page.getChildAt(1, 2).layoutParams as CellLayout.LayoutParams).let { it.cellX to it.cellY })
    }

    @Test
    fun tappingTheDockSearchBarOpensTheGlobalSearchApp() {
        // install returns the app's component, which the fake search service reports back.
        val search = install(context, "com.example.search", "Search", role(SearchManager.INTENT_ACTION_GLOBAL_SEARCH))
        // The system's search service names the device's global search app.
        ShadowServiceManager.addBinderService(Context.SEARCH_SERVICE, ISearchManager::class.java,
            java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ISearchManager::class.java)) { _, m, _ ->
                if (m.name == "getGlobalSearchActivity") search else null } as ISearchManager)
        // The search bar is the parent of the assistant button; the click goes to the bar itself.
        val bar = launcher.dragLayer.findViewById<View>(R.id.btn_dsb_assistant).parent as View
        bar.performClick()
        val started = shadowOf(launcher).nextStartedActivity
        assertEquals(SearchManager.INTENT_ACTION_GLOBAL_SEARCH, started.action)
        // The started intent uses the global search action and names the component the search
        // service returned.
        assertEquals(search, started.component)
    }
}
