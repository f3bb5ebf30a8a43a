/*
 * Runs start-up work for the app. It sends the card manager setup to the IO executor, registers a
 * cache listener for each watched setting, and queues tasks that check the card service, read the
 * settings and create the preference stores. runEarlyTasks queues only the early task. onStart
 * registers the listeners on the calling thread before it queues the late tasks. The watched
 * settings live in the companion, so all instances share them.
 */
package settings

import android.app.Application
import android.net.Uri
import android.provider.Settings
import app.binder.ExecutorUtils
import app.card.CardWidgetManager
import app.taskbar.hideNavBarUri
import app.taskbar.navBarCombinationUri
import com.android.launcher3.LauncherPrefs
import com.android.launcher3.util.SettingsCache
import com.android.systemui.shared.plugins.PluginPrefs

/**
 * Observer that manages app settings and initialization tasks
 */
@Suppress("unused", "ReturnCount")
class LauncherSettingsObserver(context: Application) {

    private val appContext: Application = context
    /**
     * The list is built lazily on first use. Its type is Any because the result of obtain is
     * discarded.
     */
    private val earlyTasks: List<() -> Any> by lazy {
        listOf({ CardWidgetManager.obtain(appContext) })
    }
    private val lateTasks: List<() -> Unit> by lazy {
        listOf(
            { initSetupPrefs() },
            { loadSettingValues() },
            { initPrefs() }
        )
    }

    companion object {
        /**
         * Each entry pairs a setting URI with the default used when reading it. For example,
         * rotation defaults to 1 and extra dark mode defaults to 0.
         */
        private val watchedSettings = listOf(
            Settings.Secure.getUriFor("user_setup_complete") to 0,
            Settings.Secure.getUriFor("nav_bar_kids_mode") to 0,
            Settings.Secure.getUriFor("swipe_bottom_to_notification_enabled") to 1,
            SettingsCache.TOUCHPAD_NATURAL_SCROLLING to 1,
            hideNavBarUri to 0,
            navBarCombinationUri to 0,
            SettingsCache.PRIVATE_SPACE_HIDE_WHEN_LOCKED_URI to 0,
            SettingsCache.ROTATION_SETTING_URI to 1,
            SettingsCache.PRIVATE_SPACE_LEAVING_AUTO_LOCKED_URI to 0,
            SettingsCache.EXTRA_DARK_MODE_URI to 0
        )
        private val watchedUris = watchedSettings.map { it.first }

        // Registered only so the cache keeps observing the watched settings
        private val settingsListener = object : SettingsCache.OnChangeListener {
            override fun onSettingsChanged(isEnabled: Boolean) { }
        }

        /**
         * JvmStatic lets Java callers reach this without going through Companion. The check scans
         * the ten-entry list in order.
         */
        @JvmStatic
        fun isWatchedUri(uri: Uri): Boolean = uri in watchedUris
    }

    fun runEarlyTasks() {
        earlyTasks.forEach { task ->
            ExecutorUtils.executeIo { task() }
        }
    }

    fun onStart() {
        registerSettingsListeners()

        lateTasks.forEach { task ->
            ExecutorUtils.executeIo { task() }
        }
    }

    private fun initSetupPrefs() {
        val manager = CardWidgetManager.obtain(appContext)
        // The service is only asked to start when it is not already alive.
        if (!manager.isServiceAlive()) {
            CardWidgetManager.obtain(appContext).ensureCardService()
        }
    }

    private fun loadSettingValues() {
        // Each value is read with its default, and the result is discarded.
        watchedSettings.forEach { (uri, defaultValue) ->
            SettingsCache.INSTANCE.get(appContext).getValue(uri, defaultValue)
        }
    }

    private fun registerSettingsListeners() {
        watchedUris.forEach { uri ->
            SettingsCache.INSTANCE.get(appContext).register(uri, settingsListener)
        }
    }

    private fun initPrefs() {
        // This creates an instance and does not keep it.
        PluginPrefs(appContext)
        LauncherPrefs.getPrefs(appContext)
    }
}
