/*
 * Refreshes cached launcher icons for a list of packages in every user profile. For each profile
 * and package pair, it tells an already loaded model that the icon changed. If the model has not
 * loaded yet, it instead posts a direct icon-cache update for that package to the model executor.
 */
package normevo

import android.content.Context
import android.os.UserHandle
import android.os.UserManager
import com.android.launcher3.LauncherAppState
import com.android.launcher3.util.Executors
import com.taltato.launcher.BaseApplication

object IconCacheUpdater {
    private fun updateIconForPackage(
        appState: LauncherAppState,
        packageName: String,
        userHandle: UserHandle
    ) {
        appState.iconCache.updateIconsForPkg(packageName, userHandle)
    }

    fun refreshAppIcons(packageNames: List<String>): Boolean {
        val context = BaseApplication.getNonNullApplication()
        val userManager = context.getSystemService(UserManager::class.java)!!
        val userHandles = userManager.getUserProfiles()
        for (userHandle in userHandles) {
            for (packageName in packageNames) {
                val appState = LauncherAppState.getInstance(context)
                // The choice is made per pair. For example, 2 profiles and 3 packages give 6
                // separate checks and calls, and the method returns true either way.
                if (appState.model.isModelLoaded) {
                    appState.model.onAppIconChanged(packageName, userHandle!!)
                } else {
                    Executors.MODEL_EXECUTOR.post {
                        updateIconForPackage(appState, packageName, userHandle)
                    }
                }
            }
        }
        return true
    }
}
