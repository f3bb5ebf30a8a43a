package app.folder

import android.content.Intent
import android.os.Looper
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.android.launcher3.R
import com.android.launcher3.folder.BaseFolderIcon
import com.android.launcher3.popup.PopupContainerWithArrow
import com.android.launcher3.popup.SystemShortcut
import com.taltato.launcher.folder.CoverView
import com.taltato.launcher.folder.customisation.FolderCustomisationView
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import android.graphics.Bitmap
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.android.launcher3.CellLayout
import com.android.launcher3.Launcher
import com.android.launcher3.folder.BigFolderIcon
import com.android.launcher3.dragndrop.NTDragLayer
import com.android.launcher3.graphics.Scrim
import com.android.launcher3.folder.FolderIcon
import com.android.launcher3.model.data.ItemInfo
import com.taltato.launcher.LauncherTestApps
import com.taltato.launcher.LauncherTestApps.idle
import com.taltato.launcher.LauncherTestApps.install
import com.taltato.launcher.LauncherTestApps.role
import com.taltato.launcher.NTLauncher
import com.taltato.launcher.views.NTBubbleTextView
import app.grid.NTDeviceProfile
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Config
import android.graphics.Color
import org.robolectric.RuntimeEnvironment
import app.emoji.ActivitiesAndEventsCategory
import app.emoji.AnimalsAndNatureCategory
import app.emoji.FlagsCategory
import app.emoji.FoodAndDrinkCategory
import app.emoji.ObjectsCategory
import app.emoji.PeopleCategory
import app.emoji.SymbolsCategory
import app.emoji.TravelAndPlacesCategory
import app.emoji.SmileyUnicode
import app.emoji.SmileysAndEmotionsCategory
import app.folder.emoji.EmojiListBuilder
import app.folder.emoji.EmojiTabAdapter
import app.folder.emoji.EmojiTabProvider
import app.folder.emoji.ItemType
import app.folder.emoji.SelectedEmojiInfo
import app.folder.emoji.decodeUtf8
import app.iconcache.BitmapPool
import app.launcher.folder.buildKey
import app.launcher.folder.getIconLabel
import app.launcher.folder.isCustomCategory
import app.launcher.folder.parseIconKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FoldersIconsTest {

    private val categories = listOf(
        SmileysAndEmotionsCategory("smileysAndEmotionsCategory"),
        FlagsCategory("FlagsCategory")
    )

    @Test
    fun storedEmojiCoverIsMarkedInThePickerGrid() {
        val joy = SmileyUnicode.JOY.bytes.decodeUtf8()
        val stored = SelectedEmojiInfo(emojiValue = buildKey("smileysAndEmotionsCategory", joy))
        val builder = EmojiListBuilder()
        val rows = builder.build(categories, stored)

        assertEquals(ItemType.TITLE, rows[0].type)
        assertEquals(SmileyUnicode.values().size + 1, builder.categoryIndexes.getValue("FlagsCategory"))
        assertEquals(joy, rows[stored.position].value)
        assertEquals("smileysAndEmotionsCategory", stored.categoryName)
    }

    @Test
    fun emojiStoredUnderAnotherCategoryIsNotSelected() {
        val joy = SmileyUnicode.JOY.bytes.decodeUtf8()
        val stored = SelectedEmojiInfo(emojiValue = buildKey("FlagsCategory", joy))
        EmojiListBuilder().build(categories, stored)
        assertEquals(-1, stored.position)
        assertNull(stored.categoryName)
    }

    /** The emoji picker's tabs name the categories its grid lists (a tap scrolls to that title). */
    @Test
    fun everyEmojiTabLeadsToItsCategoryInTheGrid() {
        // The categories, by these names, that the picker panel lists.
        val all = listOf(
            SmileysAndEmotionsCategory("smileysAndEmotionsCategory"), PeopleCategory("peopleCategory"),
            AnimalsAndNatureCategory("animalsAndNatureCategory"), FoodAndDrinkCategory("foodAndDrinkCategory"),
            TravelAndPlacesCategory("travelAndPlacesCategory"), ActivitiesAndEventsCategory("ActivitiesAndEventsCategory"),
            ObjectsCategory("ObjectsCategory"), SymbolsCategory("SymbolsCategory"), FlagsCategory("FlagsCategory")
        )
        val builder = EmojiListBuilder()
        val rows = builder.build(all, SelectedEmojiInfo())
        val selected = mutableListOf<Int>()
        val tabs = EmojiTabAdapter(RuntimeEnvironment.getApplication(), EmojiTabProvider.getEmojiTabs(),
            object : EmojiTabAdapter.OnTabChangeListener {
                override fun onTabItemClicked(position: Int) {}
                override fun onTabSelected(position: Int) { selected += position }
            })
        assertEquals(all.size, tabs.itemCount)
        tabs.tabs.forEach { tab ->
            val title = rows[builder.categoryIndexes.getValue(tab.imageCategoryName)]
            assertEquals(ItemType.TITLE, title.type)
            tabs.selectCategory(title.categoryName)
        }
        assertEquals(all.indices.toList(), selected)
    }

    @Test
    fun customCoverKeysParseAndLabel() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals("Game", getIconLabel(context, "custom:game"))
        assertNull(getIconLabel(context, "game"))
        assertEquals("custom" to "game", parseIconKey("custom:game:extra"))
        assertEquals(null to "plain", parseIconKey("plain"))
        assertTrue(isCustomCategory(null))
        assertFalse(isCustomCategory("FlagsCategory"))
    }

    @Test
    fun pooledBitmapIsErasedAndReusedOnlyForTheSameSize() {
        BitmapPool.clear()
        val bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        BitmapPool.recycle(bitmap)
        assertNotSame(bitmap, BitmapPool.obtain(4, 4, Bitmap.Config.ARGB_8888))
        val reused = BitmapPool.obtainSquare(8)
        assertSame(bitmap, reused)
        assertEquals(Color.TRANSPARENT, reused.getPixel(1, 1))
    }

    private fun startWithPhoneAndSettings(): Launcher {
        val context = RuntimeEnvironment.getApplication()
        install(context, "com.example.phone", "Phone", role(Intent.ACTION_DIAL))
        install(context, "com.example.settings", "Settings", role(Settings.ACTION_SETTINGS))
        // With window focus, as on a device: a touch held on an icon is a long press.
        val launcher = Robolectric.buildActivity(NTLauncher::class.java).setup().windowFocusChanged(true).get()
        idle()
        return launcher
    }

    /** The dock's icons show no label, its space kept: nothing is drawn under the icon, not even the label's shadow. */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun aDockIconsHiddenLabelDrawsNothing() {
        val launcher = startWithPhoneAndSettings()
        val phone = launcher.hotseat.getChildAt(0, 0) as com.android.launcher3.BubbleTextView
        val root = launcher.window.decorView
        fun screen() = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(android.graphics.Canvas(it)) }
        val shown = screen()
        phone.visibility = View.INVISIBLE
        val without = screen()
        // Under the icon the screen is as it is without the icon.
        val at = IntArray(2).also { phone.getLocationInWindow(it) }
        assertEquals(0, (at[1] + phone.paddingTop + phone.iconSize until at[1] + phone.height).sumOf { y ->
            (at[0] until at[0] + phone.width).count { x -> shown.getPixel(x, y) != without.getPixel(x, y) } })
    }

    /** Long-presses the view and drags it to the middle of a cell (at 1: of the two by two cells there). */
    private fun drag(launcher: Launcher, from: View, to: CellLayout, cellX: Int, cellY: Int, at: Float = 0.5f) {
        val layer = launcher.dragLayer
        val l = IntArray(2).also { layer.getLocationInWindow(it) }
        val p = IntArray(2).also { from.getLocationInWindow(it) }
        val t = IntArray(2).also { to.getLocationInWindow(it) }
        val x0 = p[0] - l[0] + from.width / 2f
        val y0 = p[1] - l[1] + from.height / 2f
        val x1 = t[0] - l[0] + to.paddingLeft + (cellX + at) * to.cellWidth
        val y1 = t[1] - l[1] + to.paddingTop + (cellY + at) * to.cellHeight
        layer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0))
        // A folder icon hands a long press on to its listener itself.
        if (!from.performLongClick()) (from as View.OnLongClickListener).onLongClick(from)
        for (i in 1..5) {
            layer.dispatchTouchEvent(MotionEvent.obtain(0, i * 10L, MotionEvent.ACTION_MOVE,
                x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0))
        }
        layer.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x1, y1, 0))
        idle()
    }

    // Native graphics (here and below): LauncherApps measures labels with Paint.
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun droppingAnIconOnAnotherMakesAFolderThatOpensAndKeepsItsNewName() {
        val launcher = startWithPhoneAndSettings()
        val page = launcher.workspace.getScreenWithId(0)
        // The default layout puts Phone in the dock and Settings on the first page at 3,4.
        drag(launcher, launcher.hotseat.getChildAt(0, 0), page, 3, 4)

        assertNull(launcher.hotseat.getChildAt(0, 0))
        val icon = page.getChildAt(3, 4) as FolderIcon
        assertEquals(listOf("Settings", "Phone"), icon.info.contents.map { it.title.toString() })

        icon.performClick()
        idle()
        val folder = icon.folder
        assertTrue(folder.isOpen)
        assertSame(launcher.dragLayer, folder.parent)
        assertEquals("Phone", (folder.getItemAt(1) as TextView).text.toString())

        folder.mFolderName.requestFocus()
        folder.mFolderName.setText("Calls")
        folder.mFolderName.onEditorAction(EditorInfo.IME_ACTION_DONE)
        launcher.onBackPressedDispatcher.onBackPressed()
        idle()
        assertFalse(folder.isOpen)
        assertEquals("Calls", icon.folderName.text.toString())

        // Loaded again from the database: the folder, its name and both apps are there.
        launcher.model.startLoader()
        idle()
        val reloaded = launcher.workspace.getScreenWithId(0).getChildAt(3, 4) as FolderIcon
        assertEquals("Calls", reloaded.folderName.text.toString())
        assertEquals(listOf("Settings", "Phone"), reloaded.info.contents.map { it.title.toString() })
        assertNull(launcher.hotseat.getChildAt(0, 0))
    }

    /** A folder dropped on the middle of an icon in a full dock can go nowhere: it stays on its cell. */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun aFolderDroppedOnAnIconOfAFullDockStaysOnItsCell() {
        val context = RuntimeEnvironment.getApplication()
        install(context, "com.example.messages", "Messages", role(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MESSAGING))
        install(context, "com.example.browser", "Browser", role(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER))
        install(context, "com.example.camera", "Camera", role(android.provider.MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA))
        install(context, "com.example.calculator", "Calculator", role(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CALCULATOR))
        install(context, "com.example.clock", "Clock", role(android.provider.AlarmClock.ACTION_SET_ALARM))
        val launcher = startWithPhoneAndSettings()
        val page = launcher.workspace.getScreenWithId(0)
        val tools = page.getChildAt(0, 0) as FolderIcon

        drag(launcher, tools, launcher.hotseat, 0, 0)

        assertSame(tools, page.getChildAt(0, 0))
        assertEquals("Phone", (launcher.hotseat.getChildAt(0, 0) as TextView).text.toString())
    }

    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun draggingTheLastButOneItemOutTurnsTheFolderBackIntoAnIcon() {
        val launcher = startWithPhoneAndSettings()
        drag(launcher, launcher.hotseat.getChildAt(0, 0), launcher.workspace.getScreenWithId(0), 3, 4)
        // The next start loads the folder from the database.
        launcher.model.startLoader()
        idle()
        val page = launcher.workspace.getScreenWithId(0)
        val icon = page.getChildAt(3, 4) as FolderIcon
        icon.performClick()
        idle()

        drag(launcher, icon.folder.getItemAt(1), page, 0, 0)

        assertFalse(icon.folder.isOpen)
        assertEquals(mapOf((0 to 0) to "Phone", (3 to 4) to "Settings"), LauncherTestApps.icons(page))
        // The item left in the folder's place shows its icon.
        assertNotNull((page.getChildAt(3, 4) as com.android.launcher3.BubbleTextView).icon)
        launcher.model.startLoader()
        idle()
        assertEquals(mapOf((0 to 0) to "Phone", (3 to 4) to "Settings"),
            LauncherTestApps.icons(launcher.workspace.getScreenWithId(0)))
        assertEquals(0, launcher.model.bgDataModel.folders.size())
    }

    /** A label shows where its icon now is, as after a reload: after the icon's popup closes, and after a drop into the dock from home or out of a folder. */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun aLabelFollowsWhereItsIconIsAfterItsPopupAndDropsIntoTheDock() {
        val launcher = startWithPhoneAndSettings()
        val page = launcher.workspace.getScreenWithId(0)
        fun shown(x: Int, y: Int, layout: CellLayout = launcher.hotseat) = (layout.getChildAt(x, y) as TextView).currentTextColor != Color.TRANSPARENT
        popupClosed(launcher, launcher.hotseat.getChildAt(0, 0))
        popupClosed(launcher, page.getChildAt(3, 4))
        assertEquals(false to true, shown(0, 0) to shown(3, 4, page))

        drag(launcher, launcher.hotseat.getChildAt(0, 0), page, 3, 4)
        val folder = (page.getChildAt(3, 4) as FolderIcon).folder
        folder.folderIcon.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        drag(launcher, folder.getItemAt(1), launcher.hotseat, 0, 0)
        assertFalse(shown(0, 0))
        drag(launcher, page.getChildAt(3, 4), launcher.hotseat, 1, 0)
        assertEquals("Settings" to false, (launcher.hotseat.getChildAt(1, 0) as TextView).text.toString() to shown(1, 0))
    }

    /** Holds the view until its popup opens, then closes the popup. */
    private fun popupClosed(launcher: Launcher, v: View) {
        val (x, y) = LauncherTestApps.center(launcher, v)
        launcher.dragLayer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50L))
        launcher.dragLayer.dispatchTouchEvent(MotionEvent.obtain(0, 600, MotionEvent.ACTION_UP, x, y, 0))
        idle()
        assertNotNull(PopupContainerWithArrow.getOpen(launcher))
        launcher.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /**
     * A home folder's name follows the "App labels" setting as the apps' labels do: none while it is
     * off (at start, after the folder's popup and after a move), and while it is on, one that ends
     * where theirs do, inside its cell.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h740dp-xhdpi")
    @Test
    fun aHomeFoldersNameFollowsTheAppLabelsSetting() {
        val context = RuntimeEnvironment.getApplication()
        install(context, "com.example.calculator", "Calculator", role(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CALCULATOR))
        install(context, "com.example.clock", "Clock", role(android.provider.AlarmClock.ACTION_SET_ALARM))
        val idp = com.android.launcher3.InvariantDeviceProfile.INSTANCE.get(context)
        com.android.launcher3.LauncherPrefs.getPrefs(context).edit().putBoolean("pref_display_workspace_label", false).commit()
        idp.setCurrentGrid(context, "5_by_8", false)
        var launcher = startWithPhoneAndSettings()
        fun page() = launcher.workspace.getScreenWithId(0)
        fun name() = page().children.filterIsInstance<FolderIcon>().single().folderName
        fun nameShown() = name().isShown && name().currentTextColor != Color.TRANSPARENT
        assertFalse(nameShown())
        popupClosed(launcher, page().getChildAt(0, 0))
        assertFalse(nameShown())
        drag(launcher, page().getChildAt(0, 0), page(), 1, 1)
        assertTrue(page().getChildAt(1, 1) is FolderIcon)
        assertFalse(nameShown())

        com.android.launcher3.LauncherPrefs.getPrefs(context).edit().putBoolean("pref_display_workspace_label", true).commit()
        // the next start takes the new settings, as after their Apply
        idp.setCurrentGrid(context, "5_by_7", false)
        launcher = Robolectric.buildActivity(NTLauncher::class.java).setup().get()
        idle()
        assertTrue(nameShown())
        // where a label's text ends in its view, which fills its cell as the folder's name does
        fun textEnd(v: TextView) = v.totalPaddingTop + v.layout.getLineBottom(0)
        val settings = page().children.first { it is TextView && it.text == "Settings" } as TextView
        assertEquals(0 to textEnd(settings), name().top to textEnd(name()))
        assertTrue(textEnd(name()) <= page().cellHeight)
    }

    /** A folder's name is hidden in the dock, its preview drawn, and shown on home: made in the dock, loaded again, and moved out and back. */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun aFoldersNameIsHiddenInTheDockAndShownOnHome() {
        val launcher = startWithPhoneAndSettings()
        fun page() = launcher.workspace.getScreenWithId(0)
        fun nameShown(layout: CellLayout, x: Int, y: Int) = (layout.getChildAt(x, y) as BaseFolderIcon).folderName.visibility == View.VISIBLE
        // with its name hidden its preview is drawn still
        fun drawn(icon: View) = Bitmap.createBitmap(icon.width, icon.height, Bitmap.Config.ARGB_8888).also { icon.draw(android.graphics.Canvas(it)) }
            .let { b -> (0 until b.height).sumOf { y -> (0 until b.width).count { x -> b.getPixel(x, y) != Color.TRANSPARENT } } }
        drag(launcher, page().getChildAt(3, 4), launcher.hotseat, 0, 0)
        assertFalse(nameShown(launcher.hotseat, 0, 0))
        launcher.model.startLoader()
        idle()
        assertFalse(nameShown(launcher.hotseat, 0, 0))
        assertTrue(drawn(launcher.hotseat.getChildAt(0, 0)) > 0)

        drag(launcher, launcher.hotseat.getChildAt(0, 0), page(), 1, 1)
        assertTrue(nameShown(page(), 1, 1))
        drag(launcher, page().getChildAt(1, 1), launcher.hotseat, 2, 0)
        assertFalse(nameShown(launcher.hotseat, 2, 0))
    }

    /** Drops the dock's Phone on home's Settings and opens the folder made. */
    private fun openFolderOfPhoneOnSettings(launcher: Launcher): FolderIcon {
        val page = launcher.workspace.getScreenWithId(0)
        drag(launcher, launcher.hotseat.getChildAt(0, 0), page, 3, 4)
        val icon = page.getChildAt(3, 4) as FolderIcon
        icon.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return icon
    }

    /** A grid change while a folder is open puts the dock's new bar under the folder, where the start's bar lies. */
    @Test
    fun aDockBarPutInWhileAFolderIsOpenLiesUnderIt() {
        val launcher = startWithPhoneAndSettings()
        val folder = openFolderOfPhoneOnSettings(launcher).folder
        RuntimeEnvironment.getApplication().contentResolver.update(android.net.Uri.parse("content://com.taltato.launcher.grid_control/default_grid"),
            android.content.ContentValues().apply { put("name", "5_by_7") }, null, null)
        idle()
        val layer = launcher.dragLayer.children.toList()
        assertTrue(folder.isOpen)
        assertTrue(layer.indexOfFirst { it is com.taltato.launcher.widget.NTDockSearchBarLayout } in 0 until layer.indexOf(folder))
    }

    /** An open folder's cells are as large as the device profile says, each app's name whole under its icon. */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun anOpenFolderShowsEachAppsNameInItsCell() {
        val launcher = startWithPhoneAndSettings()
        val icon = openFolderOfPhoneOnSettings(launcher)
        val dp = launcher.deviceProfile
        for (item in listOf(0, 1).map { icon.folder.getItemAt(it) as TextView }) {
            assertEquals(listOf(dp.folderCellWidthPx, dp.folderCellHeightPx), listOf(item.width, item.height))
            assertTrue(item.totalPaddingTop + item.layout.getLineBottom(0) <= item.height)
        }
    }

    /** An open folder of ten apps turns to its second page on a swipe and back on another; the dot of the page shown is marked. */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun anOpenFoldersPageDotFollowsItsSwipes() {
        val launcher = startWithPhoneAndSettings()
        val folder = openFolderOfPhoneOnSettings(launcher).folder
        val phone = folder.getItemAt(1).tag as com.android.launcher3.model.data.WorkspaceItemInfo
        repeat(8) { folder.addFolderContent(com.android.launcher3.model.data.WorkspaceItemInfo(phone).apply { title = "Phone $it" }) }
        idle()
        val content = folder.content
        val dots = folder.indicator as ViewGroup
        fun marked() = dots.children.map { (it.background as android.graphics.drawable.GradientDrawable).color!!.defaultColor }
            .withIndex().filter { it.value == Color.WHITE }.map { it.index }.toList()
        assertEquals(listOf(0), marked())
        for ((page, from, to) in listOf(Triple(1, 0.9f, 0.1f), Triple(0, 0.1f, 0.9f))) {
            LauncherTestApps.swipe(content, content.width * from, content.height / 2f, content.width * to, content.height / 2f)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            assertEquals(page, content.currentPage)
            assertEquals(listOf(page), marked())
        }
    }

    /** An app dragged out of an open folder closes it at once, and home is left undimmed as after its animated close. */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun anAppDraggedOutOfAnOpenFolderLeavesHomeUndimmed() {
        val launcher = startWithPhoneAndSettings()
        val page = launcher.workspace.getScreenWithId(0)
        val icon = openFolderOfPhoneOnSettings(launcher)
        drag(launcher, icon.folder.getItemAt(1), page, 0, 0)
        assertFalse(icon.folder.isOpen)
        assertEquals(0f, Scrim.SCRIM_PROGRESS.get((launcher.dragLayer as NTDragLayer).folderScrim), 0f)
    }

    /**
     * An app dropped on the middle of a big icon makes a big folder (its create animation); folders
     * open and close with the launcher's folder animation (the drag layer's folder scrim); with one
     * app left the big folder shrinks back into that app's big icon (its destroy animation), and the
     * app dragged out is a home screen icon.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun anAppDroppedOnABigIconMakesABigFolderThatOpensClosesAndShrinksBackWithItsAnimations() {
        val launcher = startWithPhoneAndSettings() as NTLauncher
        val page = launcher.workspace.getScreenWithId(0)
        launcher.resizeManager.expandIcon(page.getChildAt(3, 4))
        idle()
        val lp = page.children.single { (it.tag as ItemInfo).title == "Settings" }.layoutParams as CellLayout.LayoutParams
        drag(launcher, launcher.hotseat.getChildAt(0, 0), page, lp.cellX, lp.cellY, 1f)

        val big = page.getChildAt(lp.cellX, lp.cellY) as BigFolderIcon
        assertEquals(listOf("Settings", "Phone"), big.info.contents.map { it.title.toString() })
        val scrim = (launcher.dragLayer as NTDragLayer).folderScrim
        big.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(1f, Scrim.SCRIM_PROGRESS.get(scrim), 0f)
        launcher.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(0f, Scrim.SCRIM_PROGRESS.get(scrim), 0f)
        assertNull(big.folder.parent)

        big.performClick()
        idle()
        drag(launcher, big.folder.getItemAt(1), page, 0, 0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(mapOf((0 to 0) to "Phone", (lp.cellX to lp.cellY) to "Settings"), LauncherTestApps.icons(page))
        val settings = page.getChildAt(lp.cellX, lp.cellY) as NTBubbleTextView
        assertEquals(2 to 2, (settings.layoutParams as CellLayout.LayoutParams).let { it.cellHSpan to it.cellVSpan })
        assertEquals((launcher.deviceProfile as NTDeviceProfile).getAdjustedIconSizePx(), settings.icon.bounds.width())
        assertTrue(page.getChildAt(0, 0) is NTBubbleTextView)
    }

    /** A folder made big (two by two, as its customisation sets it) shows its apps in its icon. */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun bigFolderShowsItsAppsInItsIconAndOpens() {
        val launcher = startWithPhoneAndSettings()
        drag(launcher, launcher.hotseat.getChildAt(0, 0), launcher.workspace.getScreenWithId(0), 3, 4)
        val info = (launcher.workspace.getScreenWithId(0).getChildAt(3, 4) as FolderIcon).info
        info.spanX = 2
        info.spanY = 2
        info.folderType = 1
        launcher.modelWriter.moveItemInDatabase(info, info.container, info.screenId, 2, 3)
        launcher.modelWriter.updateItemInDatabase(info)
        idle()

        launcher.model.startLoader()
        idle()
        val big = launcher.workspace.getScreenWithId(0).getChildAt(3, 4) as BigFolderIcon
        assertEquals(listOf("Settings", "Phone"),
            (0 until big.bigFolderIconContainer.childCount).map {
                (big.bigFolderIconContainer.getChildAt(it).tag as ItemInfo).title.toString()
            })
        /** Each app in the icon is drawn whole in its slot. */
        fun drawnWhole(icon: BigFolderIcon) = icon.bigFolderIconContainer.children.filterIsInstance<NTBubbleTextView>()
            .all { it.height > 0 && it.paddingTop + it.compoundDrawables[1]!!.bounds.height() <= it.height }
        assertTrue(drawnWhole(big))
        // A tap on an app in the icon starts it.
        big.bigFolderIconContainer.getChildAt(0).performClick()
        assertEquals("com.example.settings", shadowOf(launcher).nextStartedActivity.component!!.packageName)
        big.performClick()
        idle()
        assertTrue(big.folder.isOpen)
        assertEquals("Phone", (big.folder.getItemAt(1) as TextView).text.toString())

        // The circle style lays the same apps on a ring; the cover style shows one cover instead.
        for ((type, previews) in listOf(2 to 2, 3 to 1)) {
            info.folderType = type
            launcher.modelWriter.updateItemInDatabase(info)
            idle()
            launcher.model.startLoader()
            idle()
            val styled = launcher.workspace.getScreenWithId(0).getChildAt(3, 4) as BigFolderIcon
            assertEquals(type, styled.info.folderType)
            assertEquals(previews, styled.bigFolderIconContainer.childCount)
            assertTrue(drawnWhole(styled))
        }
    }

    /** From the folder's popup: Customise takes a cover on the small folder; then Big icon, and Customise: the circle style, a cover and an emoji, each kept after a reload. */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun aFolderMadeBigFromItsPopupTakesTheCircleACoverAndAnEmojiFromItsCustomisation() {
        val launcher = startWithPhoneAndSettings()
        drag(launcher, launcher.hotseat.getChildAt(0, 0), launcher.workspace.getScreenWithId(0), 3, 4)
        fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.children?.flatMap { views(it) }?.toList() ?: emptyList())
        fun tap(root: View, text: String) = views(root).first { it is TextView && it.text == text }.performClick()
        fun icon() = launcher.workspace.getScreenWithId(0).children.filterIsInstance<BaseFolderIcon>().single()
        /** Long-presses the folder's name (a big folder's apps have popups of their own) and taps the entry. */
        fun popup(label: String) {
            val v = icon()
            val (x, y) = LauncherTestApps.center(launcher, v).let { it.first to it.second + v.height / 2f - v.paddingBottom - 2 }
            launcher.dragLayer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50L))
            launcher.dragLayer.dispatchTouchEvent(MotionEvent.obtain(0, 600, MotionEvent.ACTION_UP, x, y, 0))
            idle()
            views(PopupContainerWithArrow.getOpen(launcher)!!).first { it.tag is SystemShortcut<*> &&
                (it.contentDescription == label || views(it).any { t -> t is TextView && t.text == label }) }.performClick()
            idle()
        }
        /** Opens the folder's customisation, lets the user choose, closes it and reloads the home screen. */
        fun customise(choose: (FolderCustomisationView) -> Unit): BaseFolderIcon {
            popup("Customise")
            choose(launcher.dragLayer.children.filterIsInstance<FolderCustomisationView>().single())
            idle()
            launcher.onBackPressedDispatcher.onBackPressed()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            launcher.model.startLoader()
            idle()
            return icon()
        }
        fun game(it: FolderCustomisationView) = (views(it).first { v -> v.contentDescription == "Game" }.parent as View).performClick()

        // A small folder takes the cover too, shown in place of its apps.
        val small = customise { game(it) }
        assertEquals(3 to "custom:game", small.info.folderType to small.info.coverValue)
        assertNotNull(views(small).filterIsInstance<CoverView>().single().compoundDrawables[1])

        popup("Big icon")
        assertTrue(icon() is BigFolderIcon)
        assertEquals(2, customise { tap(it, "Circle") }.info.folderType)

        val cover = customise { game(it) } as BigFolderIcon
        assertEquals(3 to "custom:game", cover.info.folderType to cover.info.coverValue)
        assertEquals(1, cover.bigFolderIconContainer.childCount)

        val joy = SmileyUnicode.JOY.bytes.decodeUtf8()
        val emoji = customise {
            val covers = it.findViewById<RecyclerView>(R.id.folder_cover_recyclerview)
            covers.scrollToPosition(0) // the list's head: the emoji entry
            idle()
            covers.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            idle()
            tap(it.findViewById(R.id.folder_emoji_panel_RecycleView), joy)
            launcher.onBackPressedDispatcher.onBackPressed() // back from the emoji panel to the covers
        }
        assertEquals(joy, ((emoji as BigFolderIcon).bigFolderIconContainer.getChildAt(0) as TextView).text.toString())
        // Reopened, the cover strip's emoji entry shows the chosen emoji.
        popup("Customise")
        val strip = launcher.dragLayer.children.filterIsInstance<FolderCustomisationView>().single()
            .findViewById<RecyclerView>(R.id.folder_cover_recyclerview)
        strip.scrollToPosition(0)
        idle()
        assertEquals(joy, strip.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.icon).text.toString())
    }
}
