/*
 * Runs the launcher under Robolectric and reports what it shows, without asserting anything. It
 * registers eight fake apps, starts NTLauncher, and prints each workspace page's icons by cell and
 * the dock's icons by position, then saves a PNG of the home screen. It then switches the state
 * manager to ALL_APPS, prints the drawer's labels and saves a second PNG. Every install call comes
 * before the activity is built, so the launcher's first load sees the apps. Each idle() lets
 * queued main-looper work finish before views are read.
 */
package com.taltato.launcher

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.provider.Settings
import com.android.launcher3.LauncherState
import com.taltato.launcher.LauncherTestApps.drawerLabels
import com.taltato.launcher.LauncherTestApps.icons
import com.taltato.launcher.LauncherTestApps.idle
import com.taltato.launcher.LauncherTestApps.install
import com.taltato.launcher.LauncherTestApps.role
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): starts NTLauncher from the manifest with a few apps installed,
 * prints what the window shows and writes screenshots to target/launcher-home.png and
 * target/launcher-drawer.png.
 *
 *     mvn -B -ntp -o test -Dtest=StartLauncher
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
@RunWith(RobolectricTestRunner::class)
class StartLauncher {

    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        // The role(...) argument gives the intent action and categories the fake app answers.
        // Notes and Weather are installed without one.
        install(context, "com.example.phone", "Phone", role(Intent.ACTION_DIAL))
        install(context, "com.example.messages", "Messages",
            role(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MESSAGING))
        install(context, "com.example.browser", "Browser",
            role(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER))
        install(context, "com.example.camera", "Camera", role("android.media.action.STILL_IMAGE_CAMERA"))
        install(context, "com.example.gallery", "Gallery",
            role(Intent.ACTION_MAIN, Intent.CATEGORY_APP_GALLERY))
        install(context, "com.example.settings", "Settings", role(Settings.ACTION_SETTINGS))
        install(context, "com.example.notes", "Notes")
        install(context, "com.example.weather", "Weather")

        // setup() drives the activity through create, start, resume and visible. idle() then runs
        // what the launcher posted to the main looper, such as binding loaded items, before any
        // view is inspected.
        val launcher = Robolectric.buildActivity(NTLauncher::class.java).setup().get()
        idle()

        val workspace = launcher.workspace
        // Columns and rows come from the device profile's invariant part, the chosen grid, not
        // from the page's measured size.
        println("NTLauncher: ${workspace.pageCount} page(s), grid ${launcher.deviceProfile.inv.numColumns}x${launcher.deviceProfile.inv.numRows}")
        for (page in 0 until workspace.pageCount) {
            println("page $page:")
            // Pages are counted by index, but views are looked up by screen id, so each index is
            // mapped to its id first. icons(...) gives a map from (cellX, cellY) to label.
            icons(workspace.getScreenWithId(workspace.getScreenIdForPageIndex(page)))
                .forEach { (cell, label) -> println("  cell ${cell.first},${cell.second}: $label") }
        }
        println("dock:")
        // In the dock only the first coordinate is printed, as the position along the row.
        icons(launcher.hotseat).forEach { (cell, label) -> println("  position ${cell.first}: $label") }
        screenshot(launcher, "target/launcher-home.png")

        // The drawer is opened through the state manager rather than by a gesture. The idle()
        // after it lets the transition settle before labels are read.
        launcher.stateManager.goToState(LauncherState.ALL_APPS)
        idle()
        println("drawer: ${drawerLabels(launcher).joinToString(", ")}")
        screenshot(launcher, "target/launcher-drawer.png")
    }

    /**
     * Draws the decor view into a bitmap of the view's own size and writes it as a PNG relative to
     * the working directory. The target directory must already exist, or outputStream() throws. A
     * view never laid out has width or height 0, and createBitmap then throws. Real pixels depend
     * on the class's native graphics mode.
     */
    private fun screenshot(launcher: NTLauncher, path: String) {
        val root = launcher.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // PNG is lossless, so the quality of 100 has no effect. use() closes the stream even if
        // compress throws.
        File(path).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: $path (${root.width}x${root.height})")
    }
}
