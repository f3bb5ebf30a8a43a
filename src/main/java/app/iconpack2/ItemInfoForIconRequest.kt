/*
 * Describes an item whose icon is requested, with flags, name, activity, component and user data.
 * Only iconSize has no default, so every caller must pass it; the JvmName getters give Java
 * callers isDeepShortCut(), isBigIcon() and isInstantApp().
 */
package app.iconpack2

import android.content.ComponentName
import android.content.pm.LauncherActivityInfo
import android.os.UserHandle
import com.android.launcher3.util.UserIconInfo

data class ItemInfoForIconRequest(
    @get:JvmName("isDeepShortCut") val isDeepShortCut: Boolean = false,
    @get:JvmName("isBigIcon") val isBigIcon: Boolean = false,
    @get:JvmName("isInstantApp") val isInstantApp: Boolean = false,
    val appName: String = "",
    val launcherActivityInfo: LauncherActivityInfo? = null,
    val targetComponentName: ComponentName? = null,
    val userHandle: UserHandle? = null,
    val userIconInfo: UserIconInfo? = null,
    val iconSize: Int,
    val originItemInfo: Any? = null
)
