/*
 * Keeps a process-wide record of which packages are tracked and which should show a preload badge,
 * fed by the helper's observer callback on the main thread. It tells the launcher's popup provider
 * to redraw dots only for packages whose badge state flipped. start registers and triggers the
 * first query. stop unregisters, forgets the launcher if it is the same one, and clears both sets.
 */
package app.preload.badge

import android.content.Context
import app.binder.Logger
import com.android.launcher3.Launcher
import com.android.launcher3.model.data.ItemInfo
import com.android.launcher3.util.PackageUserKey
import java.lang.ref.WeakReference

internal object PreloadBadgeController {
    private const val TAG = "PreloadBadgeController"

    /**
     * Weak, so this singleton does not keep a destroyed launcher alive; the reference object also
     * acts as a token that identifies the current registration.
     */
    @Volatile
    private var launcherRef: WeakReference<Launcher>? = null

    @Volatile
    private var badgedPackages: Set<String> = emptySet()

    @Volatile
    private var trackedPackages: Set<String> = emptySet()

    @JvmStatic
    fun onAppOpened(context: Context, packageName: String?) {
        if (packageName.isNullOrEmpty()) {
            Logger.info(TAG, "onAppOpened: skip, packageName is null/empty")
            return
        }
        // Only packages reported by the last query are forwarded, so opening any other app sends
        // nothing to the provider.
        if (packageName !in trackedPackages) {
            Logger.info(TAG, "onAppOpened: skip notify for $packageName, not in tracked set=$trackedPackages")
            return
        }
        Logger.info(TAG, "onAppOpened: notify AppService, pkg=$packageName")
        PreloadBadgeHelper.notifyAppOpened(context, packageName)
    }

    private fun onBadgeStatesChanged(states: Map<String, Boolean>) {
        // 记录所有“预下载 App 集合”
        trackedPackages = states.keys.toHashSet()

        // 只保留 badgeState == true 的包名
        val badged = states.filterValues { it }.keys.toHashSet()
        // Symmetric difference of old and new badged sets: old {a, b} and new {b, c} give {a, c},
        // the packages whose dot must be redrawn.
        val changed = (badged - badgedPackages) + (badgedPackages - badged)

        badgedPackages = badged
        Logger.info(
            TAG,
            "onBadgeStatesChanged: tracked=$trackedPackages, badged=$badged, changed=$changed"
        )

        if (changed.isEmpty()) {
            return
        }

        val provider = launcherRef?.get()?.popupDataProvider
        if (provider == null) {
            Logger.warn(TAG, "onBadgeStatesChanged: launcher/provider unavailable, skip refresh")
            return
        }

        provider.refreshDotsForPackages { key: PackageUserKey ->
            changed.contains(key.mPackageName)
        }
    }

    @JvmStatic
    fun hasBadge(info: ItemInfo?): Boolean {
        if (info == null) return false
        // An item with no target package counts as having no badge.
        return badgedPackages.isNotEmpty() && badgedPackages.contains(info.targetPackage ?: return false)
    }

    @JvmStatic
    fun start(launcher: Launcher) {
        Logger.info(TAG, "start: registering observer & first query")
        val ref = WeakReference(launcher)
        launcherRef = ref
        // Each start creates a new reference, so a callback from an earlier registration sees a
        // different reference and is ignored.
        PreloadBadgeHelper.registerObserver(launcher) { badgeStates ->
            if (launcherRef === ref) {
                onBadgeStatesChanged(badgeStates)
            }
        }
    }

    @JvmStatic
    fun stop(launcher: Launcher) {
        PreloadBadgeHelper.unregisterObserver(launcher)
        if (launcherRef?.get() === launcher) {
            launcherRef = null
        }
        badgedPackages = emptySet()
        trackedPackages = emptySet()
    }
}
