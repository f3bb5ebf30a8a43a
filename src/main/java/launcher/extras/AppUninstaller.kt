/*
 * Starts an app uninstall from the launcher by one of two paths: a proxy-based uninstall on the
 * launcher activity, or the standard drop-target uninstall. Uninstallable system apps always
 * qualify for the proxy path. Other apps qualify only when a settings activity's metadata flag is
 * on; that flag is read once per process.
 */
package launcher.extras

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import app.binder.Logger
import com.android.launcher3.SecondaryDropTarget
import com.android.launcher3.model.data.ItemInfo
import com.android.launcher3.views.ActivityContext
import com.taltato.launcher.BaseApplication
import com.taltato.launcher.NTLauncher
import java.net.URISyntaxException

object AppUninstaller {
    /**
     * Lazy, so the package manager is queried on first use only, and later changes to the flag go
     * unseen until the process restarts.
     */
    private val uninstallEnabled by lazy {
        checkUninstallEnabled()
    }

    private fun isUninstallEnabled() = uninstallEnabled

    /**
     * Returns false in three cases: the activity is missing (logged as a warning), it has no
     * metadata bundle, or the key is absent.
     */
    private fun readUninstallMetadata(context: Context): Boolean {
        try {
            val info = context.packageManager.getActivityInfo(
                ComponentName("com.android.settings", "com.taltato.settings.apps.uninstall.AppUninstallerActivity"),
                PackageManager.ComponentInfoFlags.of(PackageManager.GET_META_DATA.toLong())
            )
            info.metaData?.let {
                return it.getBoolean("com.taltato.settings.uninstall.enabled", false)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Logger.w("AppUninstallUtil", "Setting apk has no metadata: com.taltato.settings.uninstall.enabled")
        }
        return false
    }

    private fun checkUninstallEnabled() = readUninstallMetadata(BaseApplication.getApplication())

    fun uninstallApp(context: Context?, target: ActivityContext, itemInfo: ItemInfo, cn: ComponentName?): ComponentName? {
        try {
            // All three conditions must hold for the proxy path: the target is an NTLauncher, its
            // proxy is non-null, and the item is an uninstallable system app or the flag is on.
            // Anything else falls back to SecondaryDropTarget.
            if (target is NTLauncher && target.getOSCoreProxy() != null && (itemInfo.isUninstallableSystemApp || isUninstallEnabled())) {
                target.getOSCoreProxy()!!.startUninstallApp(
                    target as Activity,
                    cn?.packageName,
                    itemInfo.title?.toString() ?: "",
                    itemInfo.user.identifier
                )
            } else {
                SecondaryDropTarget.performUninstall(context, cn, itemInfo)
            }
            Logger.d("AppUninstallUtil", "start uninstall activity ${cn?.packageName}")
            // The given component is returned as-is, so a null cn gives null here too. Only
            // URISyntaxException is caught, and any other exception reaches the caller.
            return cn
        } catch (e: URISyntaxException) {
            Logger.w("AppUninstallUtil", "Failed to parse intent to start uninstall activity for item=$itemInfo")
            return null
        }
    }
}
