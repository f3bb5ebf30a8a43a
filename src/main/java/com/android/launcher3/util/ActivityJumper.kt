/*
 * Starts the launcher's own screens, a bonus content page, the icon pack store and the wallpaper
 * picker. Most launches go through startActivitySafely, which turns a missing handler or denied
 * launch into a toast and a log line instead of a crash. The two settings screens opened from a
 * view go straight through the Launcher with a clip-reveal bundle from createStartAnimBundle. The
 * icon pack store check is computed once and reused, and the wallpaper path checks policy before
 * WallpaperSelector picks the target package.
 */
package com.android.launcher3.util

import android.app.ActivityOptions
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Process
import android.view.View
import android.widget.Toast
import com.android.launcher3.Launcher
import com.android.launcher3.Utilities
import com.taltato.launcher.NTLauncherApplication
import com.taltato.launcher.R
import q5.PolicyUtils
import app.binder.Logger as AppLogger

object ActivityJumper {

    private const val LAUNCHER_TAG = "ActivityJumper"
    private const val SPLASH_SCREEN_STYLE_KEY = "android.activity.splashScreenStyle"
    private const val SPLASH_SCREEN_STYLE_EMPTY = 0
    private const val BONUS_CONTENT_URL = "https://bonus-content.example/shared"
    private const val EXTRA_WALLPAPER_OFFSET = "com.android.launcher3.WALLPAPER_OFFSET"
    private const val EXTRA_LAUNCH_SOURCE = "com.android.wallpaper.LAUNCH_SOURCE"
    private const val APP_LAUNCHED_LAUNCHER = "app_launched_launcher"
    private const val EXTRA_WALLPAPER_FLAVOR = "com.android.launcher3.WALLPAPER_FLAVOR"
    private const val FLAVOR_FOCUS_WALLPAPER = "focus_wallpaper"
    private const val FLAVOR_WALLPAPER_ONLY = "wallpaper_only"

    /**
     * Read while the object initializes, which happens on first access to any of its members.
     */
    private val appContext: Context = NTLauncherApplication.getInstance().applicationContext

    private val ICON_PACK_STORE_NAME: String =
        appContext.resources.getString(R.string.icon_pack_store_package)

    /**
     * Evaluated on first use and then cached for as long as this object lives, so a later install
     * or removal of the store is not seen.
     */
    private val isIconPackStoreInstalled by lazy {
        PackageManagerHelper(appContext).isAppInstalled(
            ICON_PACK_STORE_NAME,
            Process.myUserHandle()
        )
    }

    /**
     * The reveal grows from the view's top-left corner to its measured size, so an unmeasured view
     * reveals from 0 by 0. The bundle also sets the splash screen style key to the empty style
     * constant.
     */
    private fun createStartAnimBundle(v: View): Bundle {
        return ActivityOptions.makeClipRevealAnimation(
            v,
            0, 0,
            v.measuredWidth,
            v.measuredHeight
        ).toBundle().apply {
            putInt(SPLASH_SCREEN_STYLE_KEY, SPLASH_SCREEN_STYLE_EMPTY)
        }
    }

    /**
     * Returns true when startActivity returns normally. For the three caught exception types it
     * shows a short toast, logs the intent and message, and returns false. Any other exception
     * reaches the caller.
     */
    fun startActivitySafely(context: Context, intent: Intent): Boolean {
        val e = try {
            context.startActivity(intent)
            null
        } catch (e: NullPointerException) {
            e
        } catch (e: ActivityNotFoundException) {
            e
        } catch (e: SecurityException) {
            e
        }

        if (e == null) return true

        Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show()
        AppLogger.e(LAUNCHER_TAG, "startActivitySafely: Unable to launch intent = $intent, exception is ${e.message}")
        return false
    }

    fun startAppGridPage(context: Context) {
        val intent = Intent("com.taltato.launcher.app_grid_picker")
        intent.setPackage(NTLauncherApplication.getAppPackageName())
        startActivitySafely(context, intent)
    }

    fun startBonusContentPage(context: Context) {
        startActivitySafely(
            context,
            Intent(Intent.ACTION_VIEW, Uri.parse(BONUS_CONTENT_URL))
        )
    }

    fun startCustomisationSettingsActivity(view: View): Boolean {
        val launcher = Launcher.getLauncher(view.context)

        val intent = Intent("com.taltato.launcher.customisation_settings")
        intent.setPackage(NTLauncherApplication.getAppPackageName())
        intent.addFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TASK
                or Intent.FLAG_ACTIVITY_NEW_TASK
        )
        // When workspace is null, null is passed as the offset value.
        intent.putExtra(EXTRA_WALLPAPER_OFFSET, launcher.workspace?.wallpaperOffsetForCenterPage)

        // Launched directly rather than through startActivitySafely, so no toast or catching
        // applies, and the method returns true whenever this call returns.
        launcher.startActivity(intent, createStartAnimBundle(view))
        return true
    }

    fun startHomeSettingsActivity(view: View): Boolean {
        val launcher = Launcher.getLauncher(view.context)

        val intent = Intent(Intent.ACTION_APPLICATION_PREFERENCES)
        // Restricted to the launcher's own package, so only its preferences screen can resolve.
        intent.setPackage(launcher.packageName)
        intent.addFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TASK
                or Intent.FLAG_ACTIVITY_NEW_TASK
        )

        launcher.startActivity(intent, createStartAnimBundle(view))
        return true
    }

    fun startIconPackPicker(context: Context) {
        val intent = Intent("com.taltato.launcher.icon_pack_picker")
        intent.setPackage(NTLauncherApplication.getAppPackageName())
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivitySafely(context, intent)
    }

    /**
     * The boolean from the first launch decides whether the web search is tried. A failed market
     * launch still shows its toast before the fallback runs.
     */
    fun startPlayStorePage(context: Context) {
        val isGPInstalled = startActivitySafely(
            context,
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://search?q=Icon Pack&c=apps")
            ).let {
                // Pinned to the icon pack store only when it is installed; otherwise any market
                // handler may take the search.
                if (isIconPackStoreInstalled)
                    it.setPackage(ICON_PACK_STORE_NAME)

                it
            }
        )

        // Fall back to the web store when the market intent cannot be handled
        if (!isGPInstalled) {
            startActivitySafely(
                context,
                // Not limited to a package, so any handler of the URI may open it.
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/search?q=Icon Pack&c=apps")
                )
            )
        }
    }

    /**
     * Starts activity to select wallpaper
     * @param context calling context to start activity
     * @param wallpaperOffset the wallpaper offset passed to the picker
     */
    fun startSelectWallpaper(context: Context, wallpaperOffset: Float) {
        // When policy disallows the change, only a toast is shown and no intent is built.
        if (!PolicyUtils.isAllowed(context)) {
            Toast.makeText(context, R.string.msg_disabled_by_admin, Toast.LENGTH_SHORT).show()
            return
        }

        val intent = Intent(Intent.ACTION_SET_WALLPAPER).let {
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            it.putExtra(EXTRA_WALLPAPER_OFFSET, wallpaperOffset)
            it.putExtra(EXTRA_LAUNCH_SOURCE, APP_LAUNCHED_LAUNCHER)
            // focus_wallpaper when style wallpapers exist, wallpaper_only otherwise.
            it.putExtra(
                EXTRA_WALLPAPER_FLAVOR,
                if (Utilities.existsStyleWallpapers(context))
                    FLAVOR_FOCUS_WALLPAPER
                else
                    FLAVOR_WALLPAPER_ONLY
            )
            // Called for its changes to this intent, its package and possibly its action. The
            // returned value is the same intent.
            WallpaperSelector.pickBestMatchedPackage(context, it)
            startActivitySafely(context, it)
        }
    }
}
