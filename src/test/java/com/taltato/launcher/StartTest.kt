/*
 * Checks the launcher end to end under Robolectric with five fake apps. It covers which default
 * items land in the dock and on the first page, that tapping an icon starts its app, that an
 * upward swipe opens a drawer listing every app by label, and that package callbacks update the
 * drawer and dock. installApps runs before each test, and each test calls start() itself, so apps
 * are always registered before the activity exists. The controller is kept so that launcher reads
 * the current test's activity.
 */
package com.taltato.launcher

import android.content.Intent
import android.provider.Settings
import android.view.View
import com.android.launcher3.LauncherState
import com.taltato.launcher.LauncherTestApps.drawerLabels
import com.taltato.launcher.LauncherTestApps.icons
import com.taltato.launcher.LauncherTestApps.idle
import com.taltato.launcher.LauncherTestApps.install
import com.taltato.launcher.LauncherTestApps.role
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.android.controller.ActivityController

// Native graphics: LauncherApps measures labels with Paint to trim invisible characters.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class StartTest {

    private val context = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<NTLauncher>
    /**
     * Read through the controller on each access; using it before start() throws, because
     * controller is still uninitialised.
     */
    private val launcher get() = controller.get()

    /**
     * Only Phone, Browser and Settings get a role; Notes and Atlas get none, and the tests show
     * they appear only in the drawer.
     */
    @Before
    fun installApps() {
        install(context, "com.example.phone", "Phone", role(Intent.ACTION_DIAL))
        install(context, "com.example.browser", "Browser",
            role(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER))
        install(context, "com.example.settings", "Settings", role(Settings.ACTION_SETTINGS))
        install(context, "com.example.notes", "Notes")
        install(context, "com.example.atlas", "Atlas")
    }

    private fun start() {
        // setup() runs the whole start lifecycle; idle() lets the first load bind its items before
        // assertions read views.
        controller = Robolectric.buildActivity(NTLauncher::class.java).setup()
        idle()
    }

    @Test
    fun homeScreenShowsTheDefaultLayoutInItsCells() {
        start()
        // Dock: phone at 0, browser at 2; messages (1) and camera (3) are not installed.
        assertEquals(mapOf((0 to 0) to "Phone", (2 to 0) to "Browser"), icons(launcher.hotseat))
        // The roleless apps add no page, so the defaults fit on a single page.
        assertEquals(1, launcher.workspace.pageCount)
        // Screen id 0 is the first page; Settings is its only app icon, at column 3, row 4.
        assertEquals(mapOf((3 to 4) to "Settings"), icons(launcher.workspace.getScreenWithId(0)))
    }

    @Test
    fun tappingAnIconStartsItsApp() {
        start()
        // getChildAt takes a cell, here the dock's first slot. The click reaches startActivity,
        // which the activity shadow records instead of launching.
        launcher.hotseat.getChildAt(0, 0).performClick()
        val started = shadowOf(launcher).nextStartedActivity
        // The short flattened form drops the repeated package, so ".MainActivity" means
        // com.example.phone.MainActivity.
        assertEquals("com.example.phone/.MainActivity", started.component!!.flattenToShortString())
    }

    @Test
    fun swipeUpOpensTheDrawerWithEveryAppByLabel() {
        start()
        // Touches go to the drag layer, the root view of the launcher's content, in its own
        // coordinates.
        val root = launcher.dragLayer
        // An upward swipe along the horizontal centre from 60% to 20% of the height. For a
        // 1000-pixel-tall layer that is y 600 to y 200.
        LauncherTestApps.swipe(root, root.width / 2f, root.height * 0.6f, root.width / 2f, root.height * 0.2f)
        idle()
        assertTrue(launcher.isInState(LauncherState.ALL_APPS))
        assertEquals(View.VISIBLE, launcher.appsView.visibility)
        // The drawer sorts by label, not by install order: Atlas, installed last, comes first.
        assertEquals(listOf("Atlas", "Browser", "Notes", "Phone", "Settings"), drawerLabels(launcher))
    }

    @Test
    fun appInstalledOrRemovedWhileRunningAppearsOrDisappears() {
        start()
        // Registering the package alone is not what the assertions rely on; the notify calls below
        // are what reach the running launcher.
        install(context, "com.example.zebra", "Zebra")
        val launcherApps = shadowOf(context.getSystemService(android.content.pm.LauncherApps::class.java))
        launcherApps.notifyPackageAdded("com.example.zebra")
        // Only the removal callback is sent for Phone. The assertions show the launcher drops it
        // from both the drawer and the dock on that callback.
        launcherApps.notifyPackageRemoved("com.example.phone")
        idle()
        // The drawer is opened after the package changes have been processed, so its list reflects
        // them.
        launcher.stateManager.goToState(LauncherState.ALL_APPS)
        idle()
        assertEquals(listOf("Atlas", "Browser", "Notes", "Settings", "Zebra"), drawerLabels(launcher))
        assertFalse(icons(launcher.hotseat).containsValue("Phone"))
    }
}
