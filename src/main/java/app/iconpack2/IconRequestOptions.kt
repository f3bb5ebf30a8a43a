/*
 * Carries the inputs of one icon request on top of BaseIconFactory.IconOptions: the target
 * activity, component or package, the provider and factory, and badge, size and default-icon
 * flags. The package name is derived on read from whichever source is set. Activity lookup has two
 * paths, one by explicit package name through LauncherApps and one through the given activity or
 * LauncherActivityResolver.
 */
package app.iconpack2

import android.content.ComponentName
import android.content.Context
import android.content.pm.LauncherActivityInfo
import android.content.pm.LauncherApps
import android.os.Process
import app.icons.LauncherActivityResolver
import com.android.launcher3.icons.BaseIconFactory
import com.android.launcher3.icons.IconProvider
import com.android.launcher3.icons.R

class IconRequestOptions(private val context: Context) : BaseIconFactory.IconOptions() {
    var useFallbackIcon = false
    var launcherActivityInfo: LauncherActivityInfo? = null
    var componentName: ComponentName? = null
    private var packageNameField: String? = null
    /**
     * Falls back in order: explicit value, component name, then the default activity resolution,
     * which may call LauncherActivityResolver with this object.
     */
    var packageName: String?
        get() = packageNameField
            ?: componentName?.packageName
            ?: resolveActivityInfo(false)?.componentName?.packageName
        set(value) {
            packageNameField = value
        }
    var iconProvider: IconProvider? = null
    var iconFactory: BaseIconFactory? = null
    var badgeEnabled = false
    var iconSize: Int = context.resources.getDimensionPixelSize(R.dimen.default_icon_bitmap_size)
    var defaultIconEnabled = true

    /**
     * Reads only the explicit package name, so it returns null unless one was set; it takes the
     * first activity listed for the set user, or the current process user.
     */
    private fun resolveActivityByPackageName(): LauncherActivityInfo? {
        return packageNameField?.let {
            context.getSystemService(LauncherApps::class.java)?.getActivityList(
                it,
                userHandle ?: Process.myUserHandle()
            )?.firstOrNull()
        }
    }

    private fun resolveDefaultActivityInfo(): LauncherActivityInfo? {
        return launcherActivityInfo ?: LauncherActivityResolver.resolveLauncherActivityForRequest(context, this)
    }

    // Looks up by the explicit package name when useFallback is set, otherwise uses the given or resolved activity
    fun resolveActivityInfo(useFallback: Boolean): LauncherActivityInfo? =
        if (useFallback) resolveActivityByPackageName() else resolveDefaultActivityInfo()
}
