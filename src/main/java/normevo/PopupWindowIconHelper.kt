/*
 * Answers a Bundle request for an app's monochrome-themed icon. It reads the component, user and
 * size from the extras, resolves the launcher activity, and renders the icon with a pooled
 * MonoIconFactory. The result goes back as a bitmap under "search_result". Every failure path logs
 * and returns a Bundle without that key, so callers must check for it.
 */
package normevo

import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import android.os.UserHandle
import app.binder.BitmapUtils
import app.binder.Logger
import app.icons.LauncherActivityResolver
import app.launcher.DependencyHolder
import com.android.launcher3.LauncherAppState

object PopupWindowIconHelper {

    fun fetchPopupWindowMonoIcon(context: Context, extras: Bundle?): Bundle {
        val result = Bundle()
        val component = extras?.getParcelable("search_app_component", ComponentName::class.java)
        // getInt yields 0 when the key is missing, so iconSize is null only when extras itself is
        // null, and a size of 0 passes the check below.
        val iconSize = extras?.getInt("search_app_icon_size")
        val userHandle = extras?.getParcelable("search_app_user_handle", UserHandle::class.java)
        if (component == null || userHandle == null || iconSize == null) {
            Logger.log(TAG, "fetch popupWindowMonoIcon params invalid: $component, $userHandle, $iconSize")
            return result
        }

        val info = LauncherActivityResolver.resolveLauncherActivity(context, component, userHandle)
        if (info == null) {
            Logger.log(TAG, "$component LauncherActivityInfo fetch failed and return")
            return result
        }

        val iconFactory = MonoIconFactory.obtainIconFactory(context, iconSize)
        val iconProvider = LauncherAppState.getInstance(context).iconProvider
        runCatching {
            // The trailing lambda builds a badged bitmap from the provider's icon at the current
            // screen density; when it runs is up to getBitmapInfo.
            val bitmapInfo = DependencyHolder.getInstance().getBitmapInfo(
                info.componentName.packageName,
                info.user,
                false,
                iconFactory,
                iconProvider
            ) { iconFactory.createBadgedIconBitmap(iconProvider.getIcon(info, context.resources.configuration.densityDpi)) }
            if (bitmapInfo == null) {
                Logger.log(TAG, "BitmapInfo create failed")
                return@runCatching
            }
            // The !! turns a null drawable into an exception, which onFailure logs, leaving the
            // Bundle empty.
            val iconDrawable = bitmapInfo.newIcon(context, 3, component.packageName)!!
            // The drawable is turned into a Bitmap, which the Bundle stores as a Parcelable, so
            // the icon survives being passed back to the caller.
            result.putParcelable("search_result", BitmapUtils.drawableToBitmap(iconDrawable, iconSize))
        }.onFailure { e ->
            Logger.logError(TAG, "fetch popupWindowMonoIcon error", e)
        }
        return result
    }

    private const val TAG = "PopupWindowIconHelper"

}
