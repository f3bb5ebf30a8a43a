/*
 * Looks up activity info through the shared PackageManagerWrapper instance, logs any thrown error,
 * and returns null instead of throwing.
 */
package app.layout2

import android.content.ComponentName
import android.content.pm.ActivityInfo
import app.binder.Logger
import com.android.systemui.shared.system.PackageManagerWrapper

fun PackageManagerWrapper.getActivityInfoSafe(component: ComponentName?, userId: Int): ActivityInfo? {
    return runCatching {
        PackageManagerWrapper.getInstance().getActivityInfo(component, userId)
    }.onFailure {
        Logger.error("getActivityInfo error from PackageManagerWrapper. msg = $it")
    }.getOrNull()
}
