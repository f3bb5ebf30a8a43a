/*
 * Collects the icon request settings for one app in a public IconRequestOptions built from the
 * context. Each method passes its argument unchanged to a single setter of that object, so the
 * filled request is read back through model.
 */
package launcher.appinfo

import android.content.ComponentName
import android.content.Context
import android.content.pm.LauncherActivityInfo
import android.os.UserHandle
import app.iconpack2.IconRequestOptions
import com.android.launcher3.icons.BaseIconFactory
import com.android.launcher3.icons.IconProvider
import com.android.launcher3.util.UserIconInfo

class AppInfoHolder(context: Context) : AppInfoBase() {

    val model = IconRequestOptions(context)

    fun updateActivityInfo(info: LauncherActivityInfo?) {
        model.setLauncherActivityInfo(info)
    }

    fun applyIconFactory(iconFactory: BaseIconFactory) {
        model.setIconFactory(iconFactory)
    }

    fun applyIconProvider(iconProvider: IconProvider) {
        model.setIconProvider(iconProvider)
    }

    fun applyFlags(flags: Int) {
        model.setIconSize(flags)
    }

    fun setArchived(archived: Boolean) {
        model.setIsArchived(archived)
    }

    fun setDisabled(disabled: Boolean) {
        model.setUseFallbackIcon(disabled)
    }

    fun setSuspended(suspended: Boolean) {
        model.setBadgeEnabled(suspended)
    }

    fun setLabel(appName: String) {
        model.setPackageName(appName)
    }

    fun setComponent(name: ComponentName?) {
        model.setComponentName(name)
    }

    /**
     * Both user setters call model.setUser: this one with a UserHandle, the next with a
     * UserIconInfo, and the argument type picks the overload.
     */
    fun setUserHandle(handle: UserHandle?) {
        model.setUser(handle)
    }

    fun setUserIconInfo(info: UserIconInfo?) {
        model.setUser(info)
    }
}
