/*
 * Builds and launches intents for the search board, store searches, settings screens, the
 * wallpaper picker and the private-apps editor. Most launches go through startActivityWithOptions,
 * which wraps the start in startActivitySafely. There, a null-pointer, missing-activity or
 * security exception becomes a toast, a warning log and a false result. startSearchBoard,
 * startActivityWithAction and openSearchEngineSettings call startActivity directly without that
 * guard and return true. Whether the icon-pack store and the search app are installed is checked
 * on first query and cached.
 */
package launcher.extras

import android.app.ActivityOptions
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Process
import android.view.View
import android.widget.Toast
import app.binder.Logger
import app.events.DrawerTracker
import app.util.isWallpaperSetAllowed
import com.android.launcher3.Launcher
import com.android.launcher3.R
import com.android.launcher3.proxy.ProxyActivityStarter
import com.android.launcher3.util.ApplicationInfoWrapper
import com.android.launcher3.util.StartActivityParams
import com.android.launcher3.util.WallpaperSelector
import com.android.launcher3.views.OptionsPopupView
import com.taltato.launcher.BaseApplication
import com.taltato.launcher.NTLauncherApplication
import com.taltato.launcher.search.SearchBoardActivity

object SearchActions {
    /**
     * Both values are read once, when the object is initialized, and reused by every later call.
     */
    private val application = BaseApplication.getApplication()
    private val iconPackPackage = application.resources
        .getString(R.string.icon_pack_store_package)
    /**
     * These lazy checks run on first query only, so an install or uninstall after that is not
     * reflected.
     */
    private val iconPackInstalled by lazy {
        checkIconPackInstalled()
    }
    private val searchAppInstalled by lazy {
        checkSearchAppInstalled()
    }

    @JvmStatic
    fun startSearchBoard(context: Context?, view: View?, isJustJumpSetBingSearchEngine: Boolean): Boolean {
        // The explicit context wins and the view's context is the fallback. With neither, nothing
        // is started, though true is still returned.
        val ctx = context ?: view?.context
        if (ctx != null) {
            val launcher = Launcher.getLauncher(ctx)
            // The search activity is started through ProxyActivityStarter's launch intent rather
            // than directly; these params carry the real intent.
            val activityParams = StartActivityParams(launcher as Launcher, 0)
            val intent = Intent(ctx, SearchBoardActivity::class.java)
            intent.setPackage(ctx.packageName)
            intent.putExtra("is_just_jump_set_searchengine", isJustJumpSetBingSearchEngine)
            activityParams.intent = intent
            ctx.startActivity(ProxyActivityStarter.getLaunchIntent(ctx, activityParams))
        }
        return true
    }

    /**
     * Targets an action inside this app's own package, in a fresh, cleared task. The optional
     * callback edits the intent in place, and its return value is ignored.
     */
    private fun startActivityWithAction(context: Context?, view: View?, action: String, insertExtraMessage: ((Intent) -> Intent)?): Boolean {
        val ctx = context ?: view?.context
        if (ctx != null) {
            val i = Intent(action)
            i.setPackage(ctx.packageName)
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            insertExtraMessage?.invoke(i)
            ctx.startActivity(i, makeActivityOptions(view))
        }
        return true
    }

    fun openIconPackStore(context: Context) {
        // The market URI is pinned to the icon-pack store package when that package is installed.
        // If the start returns false, the same search opens on the web store page.
        val marketIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=Acme Icon Pack&c=apps")).apply {
            if (isIconPackInstalled()) {
                setPackage(iconPackPackage)
            }
        }
        if (!startActivityWithOptions(context, marketIntent)) {
            val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=Acme Icon Pack&c=apps"))
            startActivityWithOptions(context, webIntent)
        }
    }

    fun searchStore(context: Context, keyWorld: String) {
        // The keyword is URI-encoded in both URIs; for example, "photo editor" becomes
        // "photo%20editor". The web URL is tried only when the market start returns false.
        val marketIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=${Uri.encode(keyWorld)}&c=apps"))
        if (!startActivityWithOptions(context, marketIntent)) {
            val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=${Uri.encode(keyWorld)}&c=apps"))
            startActivityWithOptions(context, webIntent)
        }
    }

    @JvmStatic
    fun openEditPrivateApps(view: View) {
        val intent = createEditPrivateAppsIntent()
        // Carries the same splash-screen style extra that makeActivityOptions sets, but without a
        // reveal animation.
        val options = ActivityOptions.makeBasic().toBundle().apply {
            putInt("android.activity.splashScreenStyle", 0)
        }
        startActivityWithOptions(view.context, intent, options)
    }

    @JvmStatic
    fun openPrivateSpaceSettings(context: Context): Boolean {
        val intent = Intent("com.android.settings.action.OPEN_PRIVATE_SPACE_SETTINGS").apply {
            setPackage("com.android.settings")
            putExtra("create_private_space_from", 3)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        // Unlike most openers here, this one reports whether the start succeeded.
        return startActivityWithOptions(context, intent)
    }

    fun openSearchEngineSettings(context: Context?, view: View?, newStack: Boolean = false, insertExtraMessage: ((Intent) -> Intent)? = null): Boolean {
        val ctx = context ?: view?.context
        if (ctx != null) {
            val intent = Intent("com.taltato.launcher.search_engine_set").apply {
                setPackage("com.taltato.universal.search")
                setClassName("com.taltato.universal.search", "com.taltato.universal.search.settings.SearchEngineSettingsActivity")
                if (newStack) {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                } else {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }
            }
            insertExtraMessage?.invoke(intent)
            // The intent names its component explicitly and this start is unguarded, so a missing
            // search app surfaces as ActivityNotFoundException. isSearchEngineSettingsAvailable
            // can check for the app first.
            ctx.startActivity(intent, makeActivityOptions(view))
        }
        return true
    }

    fun openSearchResultSettings(view: View?) {
        // Does nothing when the view or its context is null. The intent carries only an action, so
        // whichever activity resolves it is started.
        view?.context?.let {
            val intent = Intent("com.taltato.launcher.search_result_setting")
            startActivityWithOptions(it, intent, makeActivityOptions(view))
        }
    }

    fun launchWallpaper(context: Context, offset: Float) {
        createWallpaperIntent(context, offset)?.let {
            startActivityWithOptions(context, it)
        }
    }

    /**
     * Builds the same explicit intent as openSearchEngineSettings and reports whether it resolves.
     * With no context, the package manager is null and the result is false.
     */
    fun isSearchEngineSettingsAvailable(context: Context?, view: View?): Boolean {
        val ctx = context ?: view?.context
        val packageManager = ctx?.packageManager
        val intent = Intent("com.taltato.launcher.search_engine_set").apply {
            setPackage("com.taltato.universal.search")
            setClassName("com.taltato.universal.search", "com.taltato.universal.search.settings.SearchEngineSettingsActivity")
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        //check if activity exists
        val activities = packageManager?.queryIntentActivities(intent, 0)
        return !activities.isNullOrEmpty()
    }

    fun makeActivityOptions(view: View?): Bundle {
        return if (view != null) {
            // The reveal starts from the view's top-left corner at its measured size, so an
            // unmeasured view gives a zero-sized start. Without a view, only the splash-screen
            // style is set.
            ActivityOptions.makeClipRevealAnimation(view, 0, 0, view.measuredWidth, view.measuredHeight).let {
                it.toBundle().let { bundle ->
                    bundle.putInt("android.activity.splashScreenStyle", 0)
                    bundle
                }
            }
        } else {
            Bundle().apply {
                putInt("android.activity.splashScreenStyle", 0)
            }
        }
    }

    private fun isIconPackInstalled(): Boolean = iconPackInstalled

    private fun checkIconPackInstalled(): Boolean {
        val info = ApplicationInfoWrapper(application, iconPackPackage, Process.myUserHandle())
        return info.isInstalled()
    }

    fun isSearchAppInstalled(): Boolean = searchAppInstalled

    private fun checkSearchAppInstalled(): Boolean {
        val info = ApplicationInfoWrapper(application, "com.taltato.universal.search", Process.myUserHandle())
        return info.isInstalled()
    }

    /**
     * A null options bundle starts the activity with default options.
     */
    fun startActivityWithOptions(context: Context, intent: Intent, options: Bundle? = null): Boolean {
        return startSafely(context, intent) {
            startActivityDirect(context, intent, options)
        }
    }

    fun startSafely(context: Context, intent: Intent, startCommand: () -> Unit): Boolean {
        return startActivitySafely(context, intent, startCommand)
    }

    /**
     * Run arbitrary command with the best effort to catch exceptions.
     */
    fun runCommandSafely(context: Context, startCommand: () -> Unit): Boolean {
        // Passes no intent, so a failure logs "intent = null".
        return startActivitySafely(context, null, startCommand)
    }

    private fun startActivityDirect(context: Context, intent: Intent, options: Bundle?) {
        context.startActivity(intent, options)
    }

    private fun startActivitySafely(context: Context, intent: Intent?, startCommand: () -> Unit): Boolean {
        // Only these three exception types are caught; any other propagates to the caller with no
        // toast.
        val ex: Throwable? = try {
            startCommand()
            null
        } catch (e: NullPointerException) {
            e
        } catch (e: ActivityNotFoundException) {
            e
        } catch (e: SecurityException) {
            e
        }
        if (ex != null) {
            Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show()
            Logger.w("ActivityJumper", "startActivitySafely: Unable to launch intent = $intent, exception is ${ex.message}")
        }
        // True means the command finished without one of the caught exceptions, not that the
        // target screen is showing.
        return ex == null
    }

    @JvmStatic
    fun openAllAppSettings(context: Context? = null, view: View? = null) {
        val ctx = context ?: view?.context
        // The tracker is notified even when no context is available and nothing was started.
        startActivityWithAction(ctx, view, "com.taltato.launcher.all_app_settings", null)
        DrawerTracker.reportSettingsView()
    }

    fun openWallpaperSettings(view: View): Boolean {
        // Always returns true, even when an admin policy blocks the picker and only a toast is
        // shown.
        openWallpaperPicker(view)
        return true
    }

    /**
     * Both preference openers start the own-package APPLICATION_PREFERENCES screen through the
     * unguarded path; the Direct form differs only in requiring the callback.
     */
    fun openAppPreferencesDirect(view: View, insertExtraMessage: (Intent) -> Intent): Boolean {
        return startActivityWithAction(view.context, view, "android.intent.action.APPLICATION_PREFERENCES", insertExtraMessage)
    }

    fun openAppPreferencesSimple(view: View): Boolean {
        return openAppPreferences(view)
    }

    fun openAppPreferences(view: View, insertExtraMessage: ((Intent) -> Intent)? = null): Boolean {
        return startActivityWithAction(view.context, view, "android.intent.action.APPLICATION_PREFERENCES", insertExtraMessage)
    }

    fun openIconPackPicker(context: Context) {
        val intent = Intent("com.taltato.launcher.icon_pack_picker").apply {
            setPackage(NTLauncherApplication.getLauncherPackageName())
            // NEW_TASK lets a non-Activity context start this intent.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        startActivityWithOptions(context, intent)
    }

    private fun openWallpaperPicker(view: View) {
        // Uses offset 0, adds NEW_TASK alongside the intent's CLEAR_TASK, and reveals from the
        // view.
        val intent = createWallpaperIntent(view.context, 0f)
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivityWithOptions(view.context, intent, makeActivityOptions(view))
        }
    }

    @JvmStatic
    fun createEditPrivateAppsIntent(): Intent {
        return Intent("launcher.intent.action.EDIT_PRIVATE_APPS").apply {
            setPackage(NTLauncherApplication.getLauncherPackageName())
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
    }

    private fun createWallpaperIntent(context: Context, offset: Float): Intent? {
        // When wallpaper changes are disallowed, a toast is shown and null is returned, so every
        // caller skips the launch.
        if (!context.isWallpaperSetAllowed()) {
            Toast.makeText(context, R.string.msg_disabled_by_admin, Toast.LENGTH_SHORT).show()
            return null
        }

        // The finished intent is passed to WallpaperSelector.pickBestMatchedPackage before it is
        // returned.
        return Intent(Intent.ACTION_SET_WALLPAPER).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            putExtra("com.android.launcher3.WALLPAPER_OFFSET", offset)
            putExtra("com.android.wallpaper.LAUNCH_SOURCE", "app_launched_launcher")
            // The flavor is "focus_wallpaper" only when OptionsPopupView reports that style
            // wallpapers exist, otherwise "wallpaper_only".
            putExtra("com.android.launcher3.WALLPAPER_FLAVOR", if (OptionsPopupView.styleWallpapersExists(context)) "focus_wallpaper" else "wallpaper_only")
        }.also { intent ->
            WallpaperSelector.pickBestMatchedPackage(context, intent)
        }
    }
}
