/*
 * Looks up the launcher activity of a component for a user through LauncherApps. The request
 * variant just unpacks the component and the user from IconRequestOptions.
 */
package app.icons

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.LauncherActivityInfo
import android.content.pm.LauncherApps
import android.os.UserHandle
import app.iconpack2.IconRequestOptions

object LauncherActivityResolver {
    fun resolveLauncherActivity(context: Context, name: ComponentName?, handle: UserHandle?): LauncherActivityInfo? {
        if (name != null) {
            // Builds an explicit MAIN/LAUNCHER intent for the component. A null name or a missing
            // LauncherApps service yields null, and the handle is passed through unchanged.
            val queryIntent = Intent(Intent.ACTION_MAIN, null)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(name)
            val launcherApps = context.getSystemService(LauncherApps::class.java)
            if (launcherApps != null) {
                return launcherApps.resolveActivity(queryIntent, handle)
            }
        }
        return null
    }

    fun resolveLauncherActivityForRequest(context: Context, iconRequest: IconRequestOptions): LauncherActivityInfo? {
        return resolveLauncherActivity(context, iconRequest.componentName, iconRequest.userHandle)
    }
}
