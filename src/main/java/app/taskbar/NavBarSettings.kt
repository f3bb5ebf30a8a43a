/*
 * Exposes the secure-settings URIs for the combination navigation bar and for hiding the
 * navigation bar, and a cached read of the hide flag. It also adds TaskbarManager extensions that
 * attach or detach SettingsCache listeners for those two URIs and for the essential voice URI. The
 * receiver is not used, and all state lives in SettingsCache. Each register call must be undone by
 * the matching unregister call with the same listener and URI.
 */
package app.taskbar

import android.content.Context
import android.net.Uri
import android.provider.Settings
import app.binder.Logger
import com.android.launcher3.taskbar.TaskbarManager
import com.android.launcher3.util.SettingsCache

/**
 * 组合导航栏设置
 */
val navBarCombinationUri: Uri = Settings.Secure.getUriFor("settings_navi_bar_combination")
/**
 * This URI is shared by isHideNavBar and the hide register and unregister helpers, so all three
 * refer to the same setting.
 */
val hideNavBarUri: Uri = Settings.Secure.getUriFor("hide_navigation_bar")

/**
 * The default of 0 makes an unset setting read as false.
 */
fun isHideNavBar(context: Context): Boolean =
    SettingsCache.INSTANCE.get(context).getValue(
        hideNavBarUri, 0
    )

fun TaskbarManager.registerEssentialVoiceObserver(
    context: Context,
    onChangeListener: SettingsCache.OnChangeListener
) = SettingsCache.INSTANCE.get(context)
    .register(SettingsCache.SETTING_ESSENTIAL_VOICE_URI, onChangeListener)

fun TaskbarManager.registerNavBarCombinationObserver(
    context: Context,
    onChangeListener: SettingsCache.OnChangeListener
) {
    // Logs the listener's string form at error level, matching the line logged on unregistration.
    Logger.e("TaskbarManagerExt", "registerNavBarCombinationObserver $onChangeListener")
    SettingsCache.INSTANCE.get(context).register(navBarCombinationUri, onChangeListener)
}

fun TaskbarManager.registerHideNavBarObserver(
    context: Context,
    onChangeListener: SettingsCache.OnChangeListener
) {
    SettingsCache.INSTANCE.get(context).register(hideNavBarUri, onChangeListener)
}

fun TaskbarManager.unregisterNavBarCombinationObserver(
    context: Context,
    onChangeListener: SettingsCache.OnChangeListener
) {
    Logger.e(
        "TaskbarManagerExt",
        "unRegisterNavBarCombinationObserver $onChangeListener"
    )
    // Pass the same listener instance that was registered for this URI so that it can be found and
    // removed.
    SettingsCache.INSTANCE.get(context)
        .unregister(navBarCombinationUri, onChangeListener)
}

fun TaskbarManager.unregisterEssentialVoiceObserver(
    context: Context,
    onChangeListener: SettingsCache.OnChangeListener
) = SettingsCache.INSTANCE.get(context)
    .unregister(SettingsCache.SETTING_ESSENTIAL_VOICE_URI, onChangeListener)

fun TaskbarManager.unregisterHideNavBarObserver(
    context: Context,
    onChangeListener: SettingsCache.OnChangeListener
) {
    // Detaches only from the hide URI; a listener registered for other URIs stays attached there.
    SettingsCache.INSTANCE.get(context).unregister(hideNavBarUri, onChangeListener)
}
