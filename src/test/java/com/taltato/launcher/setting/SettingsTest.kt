/*
 * Robolectric tests that drive the launcher's settings screens the way a user reaches them, by
 * intent action or by tapping an entry on the screen before. open() resolves an action within the
 * launcher's package, builds the matching activity and drains the main looper. settingsFragment()
 * then finds its preference fragment by tag. Tests click preferences or views and check what was
 * stored in LauncherPrefs or the default shared preferences, the grid name, or the next started
 * intent. Chained screens are reached by taking the action of the intent the previous screen
 * started and opening it again through open().
 */
package com.taltato.launcher.setting

import android.content.Intent
import android.app.AlertDialog
import android.os.Looper
import androidx.preference.PreferenceManager
import app.layoutconfig.CustomListPrefCallback
import com.taltato.launcher.setting.screenlayout.CustomListPrefItem
import com.taltato.launcher.setting.screenlayout.NtListPreferenceDialog
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import com.android.launcher3.LauncherPrefs
import com.android.launcher3.settings.SettingsActivity
import com.android.searchlauncher.QuickstepSettingsFragment
import com.taltato.launcher.LauncherTestApps
import com.taltato.launcher.LauncherTestApps.install
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.app.WallpaperManager
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWallpaperManager
import android.view.View
import com.android.launcher3.R
import com.taltato.launcher.setting.allapp.AllAppSettingsFragment
import com.taltato.launcher.setting.wallpaper.CustomisationSettingsFragment
import wallpaper.ScrollableWallpaperHelper
import com.taltato.launcher.setting.screenlayout.ScreenLayoutConfigFragment
import com.taltato.launcher.ossupport.utils.NTFontUtils
import com.google.android.material.appbar.CollapsingToolbarLayout

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    /**
     * The Robolectric application that every helper installs apps into and reads preferences from.
     */
    private val context = RuntimeEnvironment.getApplication()

    /** Opens the activity the action resolves to, the way the launcher's menu does. */
    private fun open(action: String, extras: Intent.() -> Unit = {}): FragmentActivity {
        // The card service is installed before any screen is built, as the tests that build the
        // launcher directly also do.
        LauncherTestApps.installCardService(context)
        // Setting the package limits resolution to the launcher's own activities. The extras block
        // runs afterwards, so a caller can add extras such as EXTRA_FRAGMENT.
        val intent = Intent(action).setPackage(com.taltato.launcher.NTLauncherApplication.getAppPackageName()).apply(extras)
        // The !! fails the test at once if no activity in the package declares the action.
        val resolved = context.packageManager.resolveActivity(intent, 0)!!.activityInfo
        // An explicit component, so the built activity receives an intent naming the class that
        // resolved.
        intent.setClassName(context, resolved.name)
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(resolved.name) as Class<FragmentActivity>
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        // Runs the work the activity posted during setup, such as fragment transactions, before
        // the caller looks at the screen.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * Throws if no fragment carries the "settings_fragment" tag or if that fragment is not a
     * PreferenceFragmentCompat.
     */
    private fun FragmentActivity.settingsFragment() =
        supportFragmentManager.findFragmentByTag("settings_fragment") as PreferenceFragmentCompat

    @Test
    fun homeSettingsOpensFromItsActionAndStoresTheMinusOneSwitch() {
        // With the search app installed, the minus-one switch is expected to be enabled; compare
        // the test that omits it.
        install(context, "com.google.android.googlequicksearchbox", "Google")
        val fragment = open(Intent.ACTION_APPLICATION_PREFERENCES).settingsFragment()
        assertTrue(fragment is QuickstepSettingsFragment)
        // No At-a-Glance settings on this device: that entry is taken off the list.
        assertNull(fragment.findPreference("pref_smartspace"))
        // Not a debug build: developer options and about stay off the list.
        assertNull(fragment.findPreference("pref_developer_options"))

        val minusOne = fragment.findPreference<SwitchPreference>("pref_enable_minus_one")!!
        assertTrue(minusOne.isEnabled && minusOne.isChecked)
        minusOne.performClick()
        // The default of true means a missing key also reads true, so false here can only come
        // from the click storing it.
        assertFalse(LauncherPrefs.getPrefs(context).getBoolean("pref_enable_minus_one", true))
    }

    @Test
    fun searchBarSwitchInHomeSettingsFitsTheGridRowsOnceTheClicksSettle() {
        val fragment = open(Intent.ACTION_APPLICATION_PREFERENCES).settingsFragment()
        val searchBar = fragment.findPreference<SwitchPreference>("pref_display_searchbar")!!
        // Three clicks leave the switch toggled once from where it started, since an odd number of
        // toggles flips it.
        searchBar.performClick()
        searchBar.performClick()
        searchBar.performClick()
        // The grid is read only after 300 ms of main-looper time, so work the clicks posted with a
        // delay up to that has run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
        // Four columns without the search bar: a seventh row.
        assertEquals("4_by_7", LauncherPrefs.get(context).get(LauncherPrefs.GRID_NAME))
    }

    @Test
    fun longPressOnTheHomeScreensEmptySpaceOpensHomeSettings() {
        LauncherTestApps.installCardService(context)
        // The launcher activity is built directly, not through open(), since the test starts from
        // its home screen.
        val launcher = Robolectric.buildActivity(com.taltato.launcher.NTLauncher::class.java).setup().get()
        LauncherTestApps.idle()
        val page = launcher.workspace.getChildAt(launcher.workspace.currentPage) as com.android.launcher3.CellLayout
        // Scans cells in reading order (x within y) and takes the first free one; first() throws
        // if the page has no empty cell.
        val (cellX, cellY) = (0 until page.countY).flatMap { y -> (0 until page.countX).map { it to y } }
            .first { (x, y) -> page.getChildAt(x, y) == null }
        val (x, y) = LauncherTestApps.center(launcher, page, cellX, cellY)
        // Only ACTION_DOWN is sent, so the press stays held and can turn into a long press.
        launcher.dragLayer.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0))
        // Advances the looper 50 ms past the long-press timeout so the long-press callback fires.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 50L))

        // single() fails if the long press produced no options popup or more than one.
        val options = (0 until launcher.dragLayer.childCount).map { launcher.dragLayer.getChildAt(it) }
            .filterIsInstance<com.android.launcher3.views.OptionsPopupView>().single()
        (0 until options.childCount).map { options.getChildAt(it) as android.widget.TextView }
            .single { it.text == "Home settings" }.performClick()
        // The shadow records started activities; the home-settings entry must start the
        // preferences action.
        assertEquals(Intent.ACTION_APPLICATION_PREFERENCES, shadowOf(launcher).nextStartedActivity.action)
    }

    @Test
    fun minusOneSwitchIsDisabledWithoutTheGoogleApp() {
        val fragment = open(Intent.ACTION_APPLICATION_PREFERENCES).settingsFragment()
        // No search app is installed here, so the switch is expected to be disabled.
        assertFalse(fragment.findPreference<SwitchPreference>("pref_enable_minus_one")!!.isEnabled)
    }

    @Test(expected = IllegalArgumentException::class)
    fun homeSettingsRefusesAFragmentItDoesNotHost() {
        // The extra names a fragment class this screen does not host; the expected exception is
        // thrown while open() sets the activity up.
        open(Intent.ACTION_APPLICATION_PREFERENCES) {
            putExtra(SettingsActivity.EXTRA_FRAGMENT, "com.example.OtherFragment")
        }
    }

    @Test
    fun searchBarDialogSavesTheChosenValueAndReportsIt() {
        val activity = open(Intent.ACTION_APPLICATION_PREFERENCES)
        // Only the first item is passed true, which is why list position 0 is expected to be
        // checked when the dialog opens.
        val items = listOf(
            CustomListPrefItem("Launcher bar", "NOTHING_BAR", true),
            CustomListPrefItem("No bar", "NO_BAR", false)
        )
        val dialog = NtListPreferenceDialog.newInstance("Search bar", "pref_display_searchbar_style", items)
        var reported: CustomListPrefItem? = null
        // The listener keeps the item it was given, so the test can check what the dialog
        // reported.
        dialog.setValueChangedListener(object : CustomListPrefCallback {
            override fun onValueChanged(item: CustomListPrefItem, value: String) {
                reported = item
            }
        })
        dialog.show(activity.supportFragmentManager, "select_bar_dialog")
        // Shows the dialog so that its AlertDialog exists.
        shadowOf(Looper.getMainLooper()).idle()

        val alert = dialog.dialog as AlertDialog
        // The checked item is preselected.
        assertEquals(0, alert.listView.checkedItemPosition)
        // Chooses index 1, the "No bar" item.
        shadowOf(alert).clickOnItem(1)
        shadowOf(Looper.getMainLooper()).idle()

        // The value is stored in the default shared preferences under the key passed to
        // newInstance.
        assertEquals("NO_BAR", PreferenceManager.getDefaultSharedPreferences(context)
            .getString("pref_display_searchbar_style", null))
        assertEquals("NO_BAR", reported!!.value)
        assertFalse(alert.isShowing)
    }

    @Test
    @Config(shadows = [RecordingWallpaperManager::class])
    fun customisationOpensFromHomeSettingsAndTurnsWallpaperScrollingOff() {
        val home = open(Intent.ACTION_APPLICATION_PREFERENCES)
        // Clicking the entry only starts the next screen; the started intent is taken and its
        // action is opened through open().
        home.settingsFragment().findPreference<androidx.preference.Preference>("pref_customisation")!!.performClick()
        val started = shadowOf(home).nextStartedActivity
        val customisation = open(started.action!!)
        val fragment = customisation.settingsFragment()
        assertTrue(fragment is CustomisationSettingsFragment)
        // Both screens' titles take the launcher's fonts.
        fun titleFont(screen: FragmentActivity) = shadowOf(screen.findViewById<CollapsingToolbarLayout>(
            R.id.collapsing_toolbar).expandedTitleTypeface).fontDescription
        // Home and customisation screens are expected to use two different launcher typefaces for
        // the expanded toolbar title.
        assertEquals(shadowOf(NTFontUtils.getNdotExpectTextTypeface()).fontDescription, titleFont(home))
        assertEquals(shadowOf(NTFontUtils.getNTypeExpectTextTypeface()).fontDescription, titleFont(customisation))

        val scrolling = fragment.findPreference<SwitchPreference>("pref_enable_wallpaper_scrolling")!!
        assertTrue(scrolling.isChecked)
        scrolling.performClick()
        // After the click, the helper reports wallpaper scrolling as off.
        assertFalse(ScrollableWallpaperHelper.isEnabled(context))

        // Home keeps the wallpaper centred now (scrolling with its one page, it would sit at 0).
        Robolectric.buildActivity(com.taltato.launcher.NTLauncher::class.java).setup()
        LauncherTestApps.idle()
        // The delta is zero, so the last offset set must be exactly 0.5.
        assertEquals(0.5f, RecordingWallpaperManager.offsets.last(), 0f)
    }

    /** The device's wallpaper manager, recording the x offsets the home screen sets. */
    @Implements(WallpaperManager::class)
    class RecordingWallpaperManager : ShadowWallpaperManager() {
        /**
         * Replaces WallpaperManager.setWallpaperOffsets in tests that name this shadow and records
         * only the x offset.
         */
        @Implementation
        fun setWallpaperOffsets(windowToken: android.os.IBinder, xOffset: Float, yOffset: Float) {
            offsets += xOffset
        }

        companion object {
            /**
             * Kept in the companion, so it is shared by every shadow instance; the test reads only
             * its last value.
             */
            val offsets = mutableListOf<Float>()
        }
    }

    @Test
    fun drawerSettingsOpenFromHomeSettingsAndTheDrawerFollowsTheChosenStyle() {
        LauncherTestApps.installCardService(context)
        // The launcher is built first and stays running, so the drawer checked at the end reacts
        // to a change made in settings.
        val launcher = Robolectric.buildActivity(com.taltato.launcher.NTLauncher::class.java).setup().get()
        LauncherTestApps.idle()
        val home = open(Intent.ACTION_APPLICATION_PREFERENCES)
        home.settingsFragment().findPreference<androidx.preference.Preference>("pref_all_app_settings")!!.performClick()
        val activity = open(shadowOf(home).nextStartedActivity.action!!)
        assertTrue(activity.settingsFragment() is AllAppSettingsFragment)
        // The second panel's title is the tap that chooses the other drawer style.
        activity.findViewById<View>(R.id.second_panel_title).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The display-style preference reads false after the tap.
        assertFalse(LauncherPrefs.get(context).get(LauncherPrefs.DISPLAY_STYLE_PREF_ITEM))
        // The launcher is given time to react to the stored style before its drawer adapter is
        // checked.
        LauncherTestApps.idle()
        // The drawer now lists its apps in the smart (category) grid.
        assertTrue(launcher.appsView.activeRecyclerView.adapter is com.taltato.launcher.allapps.smart.SmartAppsGridAdapter<*>)
    }

    @Test
    fun iconPackPickerOpensFromItsActionAndListsThePacks() {
        // Installing an app also installs the card service the preview binds, as on a device.
        install(context, "com.example.notes", "Notes")
        // open() also installs the card service before building the picker.
        val activity = open("com.taltato.launcher.icon_pack_picker")
        val list = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.icon_pack_list_view)
        // The add-more item always leads the list.
        assertTrue(list.adapter!!.itemCount > 0)
    }

    @Test
    fun screenLayoutOpensFromCustomisationAndAppliesHiddenLabelsToTheGrid() {
        // Customisation is opened directly by its action, not by way of home settings.
        val customisation = open("com.taltato.launcher.customisation_settings")
        customisation.settingsFragment().findPreference<androidx.preference.Preference>("pref_home_screen_layout")!!.performClick()
        val activity = open(shadowOf(customisation).nextStartedActivity.action!!)
        // The screen-layout fragment is found by type; its options live in a child preference
        // fragment inside config_preference_container.
        val screen = activity.supportFragmentManager.fragments.first { it is ScreenLayoutConfigFragment }
        val options = screen.childFragmentManager.findFragmentById(R.id.config_preference_container) as PreferenceFragmentCompat
        val apply = activity.findViewById<View>(R.id.apply_button)
        // Apply starts disabled and becomes enabled only after an option changes.
        assertFalse(apply.isEnabled)

        options.findPreference<SwitchPreference>("pref_display_workspace_label")!!.performClick()
        // Lets the change reach the apply button before its state is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(apply.isEnabled)
        apply.performClick()

        // The default of true means false here proves that Apply stored the choice.
        assertFalse(LauncherPrefs.getPrefs(context).getBoolean("pref_display_workspace_label", true))
        // Four columns with the search bar: hidden labels leave room for a seventh row.
        assertEquals("4_by_7", LauncherPrefs.get(context).get(LauncherPrefs.GRID_NAME))
        // Applying starts a home intent, which brings the launcher back.
        assertTrue(shadowOf(activity).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))
    }

    /**
     * Apply while the launcher runs: its home takes the new grid in the cells a new start with
     * those options has, and the dock's search bar of the chosen style, once (none when it is off).
     */
    @Config(qualifiers = "w360dp-h740dp-xhdpi")
    @Test
    fun screenLayoutAppliedWhileTheLauncherRunsLaysItsHomeOutAsANewStartDoes() {
        install(context, "com.example.photos", "Curlew Photos")
        // The controller is kept so the home intent that Apply starts can be delivered to this
        // same launcher.
        val controller = Robolectric.buildActivity(com.taltato.launcher.NTLauncher::class.java).setup()
        val launcher = controller.get()
        LauncherTestApps.idle()
        // Collects dock search bars from the drag layer, either as NTDockSearchBarLayout or as any
        // child that holds a universal_search_bar.
        fun bars(l: com.taltato.launcher.NTLauncher) = (0 until l.dragLayer.childCount).map { l.dragLayer.getChildAt(it) }
            .filter { it is com.taltato.launcher.widget.NTDockSearchBarLayout || it.findViewById<View>(R.id.universal_search_bar) != null }
        // Columns and row height of screen 0; the height uses integer division, for example 1400
        // px over 7 rows gives 200.
        fun cell(l: com.taltato.launcher.NTLauncher) = l.workspace.getScreenWithId(0).let { it.countX to it.height / it.countY }
        /** Picks the columns and the search bar (its dialog's item), turns the labels off if asked, and applies. */
        fun apply(columns: Int, bar: Int, labelsOff: Boolean) {
            val activity = open("com.taltato.launcher.screen_layout_config")
            val screen = activity.supportFragmentManager.fragments.first { it is ScreenLayoutConfigFragment }
            val options = screen.childFragmentManager.findFragmentById(R.id.config_preference_container) as PreferenceFragmentCompat
            // The column button is found by its Int tag, which must equal the columns argument,
            // for example 4 or 5.
            options.listView.findViewById<android.view.ViewGroup>(R.id.grid_column_container).findViewWithTag<View>(columns).performClick()
            options.findPreference<androidx.preference.Preference>("pref_display_searchbar_style")!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // The latest alert dialog is the one the search-bar style preference just opened; bar
            // is the index of the item to pick.
            shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(bar)
            if (labelsOff) options.findPreference<SwitchPreference>("pref_display_workspace_label")!!.performClick()
            // The preview of the choice is drawn (a moment after the last change) before the tap.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
            LauncherTestApps.idle()
            activity.findViewById<View>(R.id.apply_button).performClick()
            // Delivers the started home intent to the running launcher as a new intent, the way
            // pressing home would.
            controller.newIntent(shadowOf(activity).nextStartedActivity)
            LauncherTestApps.idle()
        }

        // Four columns with item 2 and labels on; the expectation that follows is no bar at all.
        apply(4, 2, false)
        assertEquals(emptyList<View>(), bars(launcher))
        // A launcher started fresh reads the same stored options, so its cell is the reference for
        // the running one.
        assertEquals(cell(Robolectric.buildActivity(com.taltato.launcher.NTLauncher::class.java).setup().get()), cell(launcher))
        // Five columns with item 0 and labels off; exactly one bar is expected, and single() fails
        // on zero or two.
        apply(5, 0, true)
        val bar = bars(launcher).single().findViewById<View>(R.id.universal_search_bar)
        assertEquals(cell(Robolectric.buildActivity(com.taltato.launcher.NTLauncher::class.java).setup().get()), cell(launcher))
        // A tap on the bar is expected to open the launcher's search.
        bar.performClick()
        LauncherTestApps.idle()
        assertTrue(launcher.searchViewModel.isSearchVisible())
    }

    /** Opens the app grid picker from its action. */
    private fun openGridPicker(): org.robolectric.android.controller.ActivityController<FragmentActivity> {
        // The view-model factory holds the first application it was given; this test's one is wanted.
        androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        // Unlike open(), the package comes from context.packageName and the card service is not
        // installed.
        val intent = Intent("com.taltato.launcher.app_grid_picker").setPackage(context.packageName)
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(context.packageManager.resolveActivity(intent, 0)!!.activityInfo.name) as Class<FragmentActivity>
        // The controller is returned rather than the activity, so callers can pause it to leave
        // the screen.
        return Robolectric.buildActivity(cls, intent).setup().also { shadowOf(Looper.getMainLooper()).idle() }
    }

    @Test
    fun appGridPickerLeftWithoutATapKeepsTheGrid() {
        // commit() writes synchronously, so the grid is in place before the picker opens.
        LauncherPrefs.getPrefs(context).edit().putString("idp_grid_name", "4_by_6").commit()
        // Pausing without any tap stands for leaving the screen; the grid must stay unchanged.
        openGridPicker().pause()
        LauncherTestApps.idle()
        assertEquals("4_by_6", LauncherPrefs.get(context).get(LauncherPrefs.GRID_NAME))
    }

    @Test
    fun appGridPickerReflowsTheHomeScreenToFiveColumnsKeepingEveryItem() {
        // Installs apps that carry the settings and gallery roles, so the home screen has icons
        // whose keeping can be checked.
        install(context, "com.example.settings", "Settings", LauncherTestApps.role(android.provider.Settings.ACTION_SETTINGS))
        install(context, "com.example.gallery", "Gallery", LauncherTestApps.role(Intent.ACTION_MAIN, Intent.CATEGORY_APP_GALLERY))
        val launcher = Robolectric.buildActivity(com.taltato.launcher.NTLauncher::class.java).setup().get()
        LauncherTestApps.idle()
        // Sorted, so the before and after lists compare equal whatever order the icon map gives.
        fun home() = LauncherTestApps.icons(launcher.workspace.getScreenWithId(0)).values.sorted()
        val before = home()
        // Precondition: the home screen starts with four columns.
        assertEquals(4, launcher.workspace.getScreenWithId(0).countX)

        val picker = openGridPicker()
        picker.get().findViewById<View>(R.id.layout_5x5).performClick()
        // Runs the click's posted work before the radio button is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(picker.get().findViewById<android.widget.RadioButton>(R.id.radio_button_5x5).isChecked)
        // Leaving the screen applies the grid.
        picker.pause()
        LauncherTestApps.idle()

        assertEquals("5_by_5", LauncherPrefs.get(context).get(LauncherPrefs.GRID_NAME))
        val page = launcher.workspace.getScreenWithId(0)
        assertEquals(5, page.countX)
        // Every icon from before is still on screen 0 after the reflow.
        assertEquals(before, home())
    }

    @Test
    fun olderWallpaperStyleScreenSwitchesWallpaperScrollingAndWallpaperColours() {
        LauncherTestApps.installCardService(context)
        // The older style screen is built directly by its class, without an intent.
        val screen = Robolectric.buildActivity(com.taltato.stylesetting.wallpaper.NothingWallpaperStyleActivity::class.java).setup().get()
        // Toggling this switch turns wallpaper scrolling off, which its default on state requires.
        screen.findViewById<View>(R.id.wallpaper_scrolling_switch).performClick()
        assertFalse(ScrollableWallpaperHelper.isEnabled(context))
        screen.findViewById<View>(R.id.wallpaper_theme_overlay_switch).performClick()
        // The colour switch writes a JSON object to this secure setting; its colour source is
        // expected to read "preset".
        val overlays = android.provider.Settings.Secure.getString(context.contentResolver, "theme_customization_overlay_packages")
        assertEquals("preset", org.json.JSONObject(overlays).getString("android.theme.customization.color_source"))
    }
}
