/*
 * Robolectric tests that drive the launcher's icon handling from settings down to drawn pixels:
 * icon packs, themed monochrome icons, forced rendering and preload badges. Each test installs
 * apps through the shadow package manager and sets state on the DependencyHolder singleton. It
 * then builds an NTLauncher or a picker activity and checks the resulting icon views, pixel
 * colours or listener calls. Helpers fake an icon pack's resources, locate icons in the drawer or
 * the preview, and poll with waitFor. PreloadStates serves badge states from an in-memory map
 * under the preload authority.
 */
package app.icons

import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.res.Resources
import android.content.res.XmlResourceParser
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import android.util.Xml
import app.icon.getMonochromeDrawable
import app.launcher.DependencyHolder
import com.android.launcher3.BubbleTextView
import com.android.launcher3.R
import com.android.launcher3.LauncherState
import com.android.launcher3.icons.FastBitmapDrawable
import com.android.launcher3.icons.mono.ThemedIconDrawable
import com.taltato.launcher.LauncherTestApps.idle
import com.taltato.launcher.LauncherTestApps.install
import com.taltato.launcher.LauncherTestApps.role
import com.taltato.launcher.LauncherTestApps.swipe
import com.taltato.launcher.NTLauncher
import com.taltato.stylesetting.iconstyle.IconStyleManager
import com.taltato.stylesetting.iconstyle.LauncherIconPackActivity
import icon.pack.ForceRenderSettingsListener
import java.io.StringReader
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowPackageManager
import org.xmlpull.v1.XmlPullParser

/**
 * Native graphics mode makes Robolectric rasterise drawables for real, so getPixel on icon bitmaps
 * returns the drawn colour; every colour assertion here depends on it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class IconsTest {

    /**
     * All helpers and tests install packages, write prefs and fetch DependencyHolder against this
     * one application.
     */
    private val context = RuntimeEnvironment.getApplication()

    /** An icon pack app whose appfilter gives each listed activity a drawable of one colour. */
    private fun installIconPack(pkg: String, colors: Map<ComponentName, Int>) {
        // The package is registered before its theme activity and resources are added to it.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().apply { packageName = pkg }
        })
        // Found as launcher icon packs are: by the theme action of one of its activities.
        val theme = ComponentName(pkg, "$pkg.Theme")
        shadowOf(context.packageManager).addActivityIfNotPresent(theme)
        shadowOf(context.packageManager).addIntentFilterForActivity(theme, android.content.IntentFilter("org.adw.launcher.THEMES"))
        // Each listed component gets the drawable name icon_i from its position in the map, so a
        // two-entry map yields icon_0 and icon_1, and the component is written as
        // ComponentInfo{package/class}.
        val items = colors.keys.withIndex().joinToString("") { (i, cn) ->
            "<item component=\"ComponentInfo{${cn.flattenToString()}}\" drawable=\"icon_$i\"/>"
        }
        val base = context.resources
        @Suppress("DEPRECATION")
        ShadowPackageManager.resources[pkg] = object : Resources(base.assets, base.displayMetrics, base.configuration) {
            // The appfilter gets id 1 and icon_i gets i + 2, so icon_0 is 2, no drawable id
            // clashes with the appfilter, and 0 is left for any other name.
            override fun getIdentifier(name: String, type: String, p: String): Int = when {
                type == "xml" && name == "appfilter" -> 1
                type == "drawable" -> name.removePrefix("icon_").toInt() + 2
                else -> 0
            }

            // The id is ignored, and each call returns a fresh parser over the generated
            // appfilter, positioned at its start.
            override fun getXml(id: Int): XmlResourceParser {
                val parser = Xml.newPullParser().apply { setInput(StringReader("<resources>$items</resources>")) }
                // XmlResourceParser is an interface, so a proxy stands in for it: each call is
                // forwarded by name and parameter types to the plain pull parser, and close is
                // answered with null.
                return Proxy.newProxyInstance(javaClass.classLoader, arrayOf(XmlResourceParser::class.java)) { _, m, args ->
                    if (m.name == "close") null
                    else XmlPullParser::class.java.getMethod(m.name, *m.parameterTypes).invoke(parser, *(args ?: emptyArray()))
                } as XmlResourceParser
            }

            // Reverses the id scheme: id 2 gives the first colour. values follows the same map
            // order as keys.withIndex, so icon_i draws the colour of the i-th component.
            override fun getDrawableForDensity(id: Int, density: Int, theme: Theme?): Drawable =
                ColorDrawable(colors.values.elementAt(id - 2))
        }
    }

    /**
     * Opens all apps if it is not already showing, then polls until an attached drawer view
     * carries the label, and returns the first such view.
     */
    private fun drawerView(launcher: NTLauncher, label: String): BubbleTextView {
        if (!launcher.isInState(LauncherState.ALL_APPS)) {
            val root = launcher.dragLayer
            // An upward drag at the horizontal centre, from 60% to 20% of the drag layer's height.
            swipe(root, root.width / 2f, root.height * 0.6f, root.width / 2f, root.height * 0.2f)
            idle()
        }
        val list = launcher.appsView.activeRecyclerView
        // A lambda rather than a list, so each call re-reads the children as the recycler binds
        // them; every child is cast to BubbleTextView.
        val views = { (0 until list.childCount).map { list.getChildAt(it) as BubbleTextView } }
        waitFor { views().any { it.text.toString() == label } }
        return views().first { it.text.toString() == label }
    }

    /**
     * Compound drawables come as left, top, right, bottom, so index 1 is the icon drawn above the
     * label.
     */
    private fun drawerIcon(launcher: NTLauncher, label: String): Drawable = drawerView(launcher, label).compoundDrawables[1]

    /**
     * Samples the centre pixel. The pack's drawables are solid colours, so a packed icon reads as
     * exactly that colour there.
     */
    private fun drawerIconColor(launcher: NTLauncher, label: String): Int {
        // Fails the test unless the drawer icon is a FastBitmapDrawable.
        val bitmap = (drawerIcon(launcher, label) as FastBitmapDrawable).bitmap
        return bitmap.getPixel(bitmap.width / 2, bitmap.height / 2)
    }

    @Test
    fun pickedIconPackDrawsTheIconsItHasAndLeavesTheOthers() {
        // The returned ComponentName keys the pack's appfilter, so Notes gets a red drawable and
        // Atlas is left out of the pack.
        val notes = install(context, "com.example.notes", "Notes")
        install(context, "com.example.atlas", "Atlas")
        installIconPack("com.example.pack", mapOf(notes to Color.RED))
        val holder = DependencyHolder.getInstance(context)
        holder.loadIconPacks(context)
        assertTrue(holder.iconPackFlow.value.containsKey(DependencyHolder.THEMED_ICONS))

        // The pack is applied before the launcher is built, so the launcher's first icon load
        // already uses it.
        holder.applyIconSet(context, "com.example.pack", true)
        val launcher = Robolectric.buildActivity(NTLauncher::class.java).setup().get()
        idle()

        assertEquals(Color.RED, drawerIconColor(launcher, "Notes"))
        // Atlas has no appfilter entry, so its drawer icon is not the pack's red.
        assertNotEquals(Color.RED, drawerIconColor(launcher, "Atlas"))
    }

    @Test
    fun olderIconPackScreenPicksAPackForTheLauncherAndRedrawsItsPreview() {
        val notes = install(context, "com.example.notes", "Notes")
        installIconPack("com.example.pack", mapOf(notes to Color.RED))
        val launcher = Robolectric.buildActivity(NTLauncher::class.java).setup().get()
        idle()
        // The launcher is built first and left running, so the last assertion checks that a pick
        // made elsewhere reaches an existing launcher.
        val screen = Robolectric.buildActivity(LauncherIconPackActivity::class.java).setup().get()
        idle()
        val pager = screen.findViewById<androidx.viewpager.widget.ViewPager>(R.id.activity_icon_pack_view_pager)
        assertEquals(1, pager.adapter!!.count)
        val list = screen.findViewById<android.view.ViewGroup>(R.id.icon_packs_list)
        // Rows are matched by the PackInfo in their tag; single fails if no row, or more than one,
        // carries the pack's id.
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .single { (it.tag as? IconStyleManager.PackInfo)?.packId == "com.example.pack" }
        // One click is expected to select the row, record the pick in DependencyHolder and redraw
        // the launcher's Notes icon in red.
        row.performClick()
        idle()
        assertTrue(row.isSelected)
        assertEquals("com.example.pack", DependencyHolder.getInstance(context).pickedIconPackId)
        assertEquals(Color.RED, drawerIconColor(launcher, "Notes"))
    }

    /** The icon labelled [label] under [v], or null. */
    private fun find(v: android.view.View, label: String): BubbleTextView? = when {
        v is BubbleTextView && v.text.toString() == label -> v
        v is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), label) }
        else -> null
    }

    @Test
    fun aPackTappedInTheIconPackPickerIsAppliedToTheLauncherIconsAndItsPreview() {
        // (With a role it has a place on the home screen.)
        val notes = install(context, "com.example.notes", "Notes", role(android.provider.Settings.ACTION_SETTINGS))
        installIconPack("com.example.pack", mapOf(notes to Color.RED))
        val launcher = Robolectric.buildActivity(NTLauncher::class.java).setup().get()
        idle()
        // Customisation's Icon pack entry opens the picker by this action.
        val intent = android.content.Intent("com.taltato.launcher.icon_pack_picker").setPackage(context.packageName)
        // The activity class is resolved from the action at run time, and !! fails the test if
        // nothing handles it.
        val name = context.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        @Suppress("UNCHECKED_CAST")
        val picker = Robolectric.buildActivity(Class.forName(name) as Class<android.app.Activity>,
            intent.setClassName(context, name)).setup()
        val list = picker.get().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.icon_pack_list_view)
        val adapter = list.adapter as app.iconpack.IconPackAdapter
        // The adapter's list fills asynchronously, so the test waits for the pack's entry before
        // reading positions.
        waitFor { adapter.currentList.any { it.key == "com.example.pack" } }
        // Each entry reads apart from the others (the two themed presets among them).
        fun titles(v: android.view.View): List<String> = if (v is android.widget.TextView) listOf(v.text.toString())
            else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { titles(g.getChildAt(it)) } } ?: emptyList()
        assertEquals(titles(list).distinct(), titles(list))
        val position = adapter.currentList.indexOfFirst { it.key == "com.example.pack" }
        // findViewHolderForAdapterPosition is null until that row is laid out, so the test scrolls
        // and waits before clicking.
        list.scrollToPosition(position)
        waitFor { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()

        waitFor { DependencyHolder.getInstance(context).pickedIconPackId == "com.example.pack" }
        // The picker's own preview of the home screen draws the pack's icon.
        val preview = picker.get().findViewById<android.view.View>(R.id.preview_view_pager)
        // Null until the preview holds a Notes icon; a null never equals RED, so waitFor keeps
        // polling.
        fun previewColor() = find(preview, "Notes")?.let { (it.icon as FastBitmapDrawable).bitmap }
            ?.let { it.getPixel(it.width / 2, it.height / 2) }
        waitFor { previewColor() == Color.RED }
        // The picker is paused and stopped before the drawer is checked.
        picker.pause().stop()
        idle()
        assertEquals(Color.RED, drawerIconColor(launcher, "Notes"))
    }

    @Test
    fun iconPackSwitchOffFallsBackToTheAppsOwnIconAndTellsListeners() {
        val notes = install(context, "com.example.notes", "Notes")
        installIconPack("com.example.pack", mapOf(notes to Color.RED))
        val holder = DependencyHolder.getInstance(context)
        holder.applyIconSet(context, "com.example.pack", false)
        assertTrue(holder.shouldShowIconPackSwitch())
        val heard = mutableListOf<Boolean>()
        // The listener is added after applyIconSet, so only later status changes can reach it.
        holder.addForceRenderSettingsListener(object : ForceRenderSettingsListener {
            override fun onApplyStatusChanged(isApplied: Boolean) { heard += isApplied }
        })

        holder.setIconPackEnabled(false)
        val launcher = Robolectric.buildActivity(NTLauncher::class.java).setup().get()
        idle()

        // Exactly one notification, false, from setIconPackEnabled(false).
        assertEquals(listOf(false), heard)
        assertTrue(holder.isPreloadedIconPackStyleEnabled())
        assertNotEquals(Color.RED, drawerIconColor(launcher, "Notes"))
    }

    @Test
    fun forceRenderChangeIsReportedOnceUntilItChangesAgain() {
        val holder = DependencyHolder.getInstance(context)
        // Before the pref is written, no change is reported. Writing true is reported once, and
        // the next call reports nothing because the value is unchanged.
        assertFalse(holder.hasForceRenderChanged(null, false))
        com.android.launcher3.LauncherPrefs.getPrefs(context).edit()
            .putBoolean(DependencyHolder.KEY_FORCE_RENDER, true).commit()
        assertTrue(holder.hasForceRenderChanged(null, false))
        assertFalse(holder.hasForceRenderChanged(null, false))
    }

    @Test
    fun pickingTheNothingThemedStyleThemesEveryAppsMonochromeLayer() {
        val holder = DependencyHolder.getInstance(context)
        val picked = mutableListOf<String>()
        // Registered before applyIconSet, so the selection of the themed style is recorded.
        holder.addForceRenderSettingsListener(object : ForceRenderSettingsListener {
            override fun onNewPackSelected(packName: String) { picked += packName }
        })
        holder.applyIconSet(context, DependencyHolder.THEMED_ICONS_NOTHING, false)

        assertEquals(listOf(DependencyHolder.THEMED_ICONS_NOTHING), picked)
        // The filter is checked against one package name that is not installed in this test.
        assertTrue(holder.isNothingStyle() && holder.getThemedIconFilter()!!.apply("com.example.notes"))
        val mono = ColorDrawable(Color.BLACK)
        // assertSame checks identity: the monochrome layer returned is the very drawable passed to
        // the AdaptiveIconDrawable.
        assertSame(mono, AdaptiveIconDrawable(ColorDrawable(Color.WHITE), ColorDrawable(Color.RED), mono).getMonochromeDrawable())
        // Switching to SYSTEM_ICONS leaves no themed-icon filter.
        holder.applyIconSet(context, DependencyHolder.SYSTEM_ICONS, false)
        assertNull(holder.getThemedIconFilter())
    }

    @Test
    fun forcedRenderingSwitchedOnAndOffThemesTheHomeIconOfAnAppWithoutAMonochromeLayer() {
        // The settings role gives the app a home-screen place.
        install(context, "com.example.settings", "Settings", role(android.provider.Settings.ACTION_SETTINGS))
        // An inset colour drawable is not adaptive, so this icon has no monochrome layer of its
        // own.
        shadowOf(context.packageManager).setUnbadgedApplicationIcon("com.example.settings",
            InsetDrawable(ColorDrawable(Color.RED), 0.25f))
        DependencyHolder.getInstance(context).applyIconSet(context, DependencyHolder.THEMED_ICONS_NOTHING, false)
        val launcher = Robolectric.buildActivity(NTLauncher::class.java).setup().get()
        idle()
        // The test expects the role app at cell (3, 4) of screen 0. The lambda re-reads the view
        // each time, because the icon object changes when the pref changes.
        val homeIcon = { (launcher.workspace.getScreenWithId(0).getChildAt(3, 4) as BubbleTextView).icon }
        // With the themed style on but forced rendering off, an icon without a monochrome layer is
        // not themed.
        assertFalse(homeIcon() is ThemedIconDrawable)

        val prefs = com.android.launcher3.LauncherPrefs.getPrefs(context)
        // commit writes synchronously, and idle lets the launcher react and redraw before the
        // check.
        prefs.edit().putBoolean(DependencyHolder.KEY_FORCE_RENDER, true).commit()
        idle()
        assertTrue(homeIcon() is ThemedIconDrawable)

        prefs.edit().putBoolean(DependencyHolder.KEY_FORCE_RENDER, false).commit()
        idle()
        assertFalse(homeIcon() is ThemedIconDrawable)
    }

    @Test
    fun themedIconsOnDrawAnAppsMonochromeLayerInTheThemeColours() {
        install(context, "com.example.notes", "Notes")
        // A red icon whose monochrome layer is a glyph in the middle third.
        shadowOf(context.packageManager).setUnbadgedApplicationIcon("com.example.notes", AdaptiveIconDrawable(
            ColorDrawable(Color.RED), ColorDrawable(Color.RED), InsetDrawable(ColorDrawable(Color.BLACK), 0.33f)))
        DependencyHolder.getInstance(context).applyIconSet(context, DependencyHolder.THEMED_ICONS_NOTHING, false)

        val launcher = Robolectric.buildActivity(NTLauncher::class.java).setup().get()
        idle()

        val icon = drawerIcon(launcher, "Notes")
        assertTrue(icon is ThemedIconDrawable)
        // The themed icon is drawn into a 100 by 100 bitmap to read its colours at fixed points.
        val drawn = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
        icon.setBounds(0, 0, 100, 100)
        icon.draw(Canvas(drawn))
        // An inset of 0.33 on each side leaves the glyph near 33 to 67 on each axis, so (50, 50)
        // lies on the glyph and takes the foreground colour.
        assertEquals(context.getColor(com.android.launcher3.icons.R.color.mono_nothing_foreground_color), drawn.getPixel(50, 50))
        // (50, 8) lies outside the glyph, so it takes the background colour.
        assertEquals(context.getColor(com.android.launcher3.icons.R.color.mono_nothing_background_color), drawn.getPixel(50, 8))
    }

    /** The app service's preload states: a badge per package, cleared when the launcher reports the app opened. */
    class PreloadStates : ContentProvider() {
        /**
         * Maps a package name to its badge state; a test sets 1 for a badged app, and update
         * resets it to 0.
         */
        val badges = mutableMapOf<String, Int>()
        override fun onCreate() = true
        /**
         * Projection, selection and sort order are ignored; every entry is returned as a row of
         * package name and badge state.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
            MatrixCursor(arrayOf("packageName", "badgeState")).apply { badges.forEach { (k, v) -> addRow(arrayOf<Any>(k, v)) } }
        /**
         * Clears the named package's badge and notifies the app_state URI, so observers of that
         * URI can re-query; it always reports one row changed.
         */
        override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?): Int {
            badges[values!!.getAsString("packageName")] = 0
            context!!.contentResolver.notifyChange(Uri.parse("content://com.taltato.appservice.preload/app_state"), null)
            return 1
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    }

    /**
     * Checks up to 200 times, sleeping 10 ms and calling idle between checks, about two seconds in
     * all; the final assertTrue fails the test if the condition still does not hold.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(200) { if (condition()) return; Thread.sleep(10); idle() }
        assertTrue(condition())
    }

    @Test
    fun aPreloadedAppShowsItsNewBadgeUntilItIsFirstLaunched() {
        install(context, "com.example.notes", "Notes")
        install(context, "com.example.atlas", "Atlas")
        // Creating the provider under this authority routes the launcher's preload queries to it;
        // only Notes is given a badge.
        Robolectric.buildContentProvider(PreloadStates::class.java).create("com.taltato.appservice.preload").get()
            .badges["com.example.notes"] = 1
        val launcher = Robolectric.buildActivity(NTLauncher::class.java).setup().get()

        // The badge arrives asynchronously, so the test polls for the dot.
        waitFor { drawerView(launcher, "Notes").hasDot() }
        assertFalse(drawerView(launcher, "Atlas").hasDot())
        // Opening Notes is expected to clear its badge through update, which removes the dot.
        drawerView(launcher, "Notes").performClick()
        waitFor { !drawerView(launcher, "Notes").hasDot() }
    }
}
