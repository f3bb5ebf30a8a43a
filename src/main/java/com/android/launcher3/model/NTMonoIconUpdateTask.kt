/*
 * Refreshes icons for apps whose icon state disagrees with a force-render flag, which is read once
 * when the task is built. The scan records each affected package and its users in
 * adaptedIconPackages. An empty app list, or any affected entry with no target package, sets
 * reloading and requests a full launcher reload instead. Otherwise it refreshes cached icons and
 * the app list for those packages. It then walks workspace items while holding the data model's
 * lock, reloading application icons directly and matching deep shortcuts against pinned shortcuts
 * queried for each user profile. Subclasses can turn off partialRefresh to update icons without
 * rebinding them.
 */
package com.android.launcher3.model

import android.content.Context
import android.content.pm.ShortcutInfo
import android.os.UserHandle

import androidx.compose.runtime.internal.StabilityInferred

import com.android.launcher3.LauncherModel
import com.android.launcher3.LauncherSettings
import com.android.launcher3.icons.IconCache
import com.android.launcher3.icons.cache.CacheLookupFlag
import com.android.launcher3.model.data.AppInfo
import com.android.launcher3.model.data.WorkspaceItemInfo
import com.android.launcher3.pm.UserCache
import com.android.launcher3.shortcuts.ShortcutRequest

import app.launcher.DependencyHolder

import app.binder.Logger

import java.util.stream.Collectors

/**
 * Refreshes the icons of apps and workspace items whose mono icon state does not
 * match the current force-render setting, falling back to a full reload when needed.
 */
@StabilityInferred(parameters = 0)
open class NTMonoIconUpdateTask : LauncherModel.ModelUpdateTask {

    /**
     * Because the flag is read only at construction, a setting change during the task's life is
     * not seen; it decides which icon state counts as affected.
     */
    private val isNothingForceRenderEnable = DependencyHolder.Companion.getInstance().isForceRenderEnabled()

    /**
     * When false, the cache and app list are still updated, but nothing is bound in updateAllApps
     * or updateWorkspaceItems.
     */
    protected open val partialRefresh: Boolean
        get() = true

    protected open val TAG: String
        get() = "NTMonoIconUpdateTask"

    /**
     * Only fallback sets this, so callers can tell the task handed off to a full reload.
     */
    protected var reloading: Boolean = false
        private set

    /**
     * Maps each affected package to the users whose copy needs a new icon, and is passed whole to
     * the icon cache and the app list.
     */
    private var adaptedIconPackages: MutableMap<String, MutableSet<UserHandle>> = mutableMapOf()

    override fun execute(
        taskController: ModelTaskController,
        dataModel: BgDataModel,
        apps: AllAppsList
    ) {
        Logger.i(TAG, "executing: forcedRender is ${isNothingForceRenderEnable}")
        val appInfos = apps.data
        if (appInfos.isEmpty()) {
            Logger.w(TAG, "AllAppsList is empty，so we start a full load.")
            fallback(taskController)
            return
        }

        Logger.d(TAG, "begin build adaptedIconPackages list.")
        val rets = collectAffectedAllAppsItem(appInfos)
        // A single blank-package entry, for example rets = 1, is enough to abandon the partial
        // path.
        if (rets > 0) {
            Logger.w(TAG, "found ${rets} bad AppInfo, fallback to total refresh.")
            fallback(taskController)
            return
        }

        // No affected apps means nothing is updated, queried or bound.
        if (adaptedIconPackages.isEmpty()) {
            Logger.d(TAG, "adaptedIconPackages is empty, nothing to do.")
            return
        }

        Logger.d(TAG, "iconAdaptedPackages build finished.size ${adaptedIconPackages.size}")
        updateAllApps(taskController, apps)
        val workspaceItemInfos = mutableListOf<WorkspaceItemInfo>()
        // These keys become the allowed package list when workspace items are filtered.
        val packages = adaptedIconPackages.keys.toList()
        val pinAppShortcutItemForPackage = mutableMapOf<String, MutableList<WorkspaceItemInfo>>()
        collectAffectedWorkspaceItem(
            dataModel,
            taskController.context,
            taskController.iconCache,
            packages,
            pinAppShortcutItemForPackage,
            workspaceItemInfos
        )
        updateWorkspaceItems(taskController, workspaceItemInfos)
    }

    /**
     * Returns how many affected entries have no target package. Unaffected entries are skipped
     * before that check, so an unaffected app with a blank package is never counted.
     */
    private fun collectAffectedAllAppsItem(appInfos: ArrayList<AppInfo>): Int {
        var rets = 0
        for (appInfo in appInfos) {
            val bitmap = appInfo.bitmap
            // With force rendering on, an app counts as affected when its bitmap has no mono
            // layer; with it off, it counts when isNTMono() is true.
            val isMono = if (isNothingForceRenderEnable) {
                bitmap.getMono() == null
            } else {
                bitmap.isNTMono()
            }
            if (!isMono) {
                continue
            }
            val targetPackage = appInfo.targetPackage
            val user = appInfo.user
            if (targetPackage == null || targetPackage.isBlank()) {
                rets++
                Logger.w(TAG, "   badAppInfo appInfo $appInfo")
                continue
            }
            // The set collapses duplicate package/user pairs, so an app listed twice for one user
            // is added and logged once.
            val users = adaptedIconPackages.computeIfAbsent(targetPackage) { _ -> mutableSetOf() }
            if (users.add(user)) {
                Logger.d(TAG, "   add package $targetPackage")
            }
        }
        return rets
    }

    private fun collectAffectedWorkspaceItem(
        dataModel: BgDataModel,
        context: Context,
        iconCache: IconCache,
        packages: List<String>,
        pinAppShortcutItemForPackage: MutableMap<String, MutableList<WorkspaceItemInfo>>,
        workspaceItemInfos: MutableList<WorkspaceItemInfo>
    ) {
        synchronized(dataModel) {
            dataModel.forAllUserWorkspaceItemInfos { itemInfo ->
                val targetPackage = itemInfo.targetPackage
                val user = itemInfo.user
                val adaptedUsers = adaptedIconPackages[targetPackage]
                if (targetPackage == null || targetPackage.isBlank() || !packages.contains(
                        targetPackage
                    )
                ) {
                    return@forAllUserWorkspaceItemInfos
                }
                // A package match alone is not enough, so an item whose user was not recorded for
                // that package is skipped.
                if (adaptedUsers.isNullOrEmpty() || !adaptedUsers.contains(user)) {
                    return@forAllUserWorkspaceItemInfos
                }
                when (itemInfo.itemType) {
                    LauncherSettings.Favorites.ITEM_TYPE_APPLICATION -> {
                        Logger.d(TAG, "update application icon ${targetPackage}")
                        // The title and icon are reloaded into the item in place before it is
                        // queued for binding.
                        iconCache.getTitleAndIcon(itemInfo, CacheLookupFlag.DEFAULT_LOOKUP_FLAG)
                        workspaceItemInfos.add(itemInfo)
                    }

                    LauncherSettings.Favorites.ITEM_TYPE_DEEP_SHORTCUT -> {
                        // deep shortcuts are resolved against the pinned shortcuts below
                        pinAppShortcutItemForPackage.computeIfAbsent(targetPackage) { _ -> mutableListOf() }
                            .add(itemInfo)
                    }

                    else -> {
                        // we don't care other item types.
                    }
                }
            }
        }
        // Shortcuts are queried for every profile rather than only the item's user, and the user
        // check below filters the results.
        val userProfiles = UserCache.INSTANCE.get(context).userProfiles
        var shortcutCount = 0
        for (pkg in packages) {
            val shortcutsAffected = pinAppShortcutItemForPackage[pkg]
            if (shortcutsAffected.isNullOrEmpty()) continue
            // Distinct ids mean that two workspace copies of one shortcut request it only once.
            val shortcutIds = shortcutsAffected.stream()
                .map { it.deepShortcutId }
                .distinct()
                .collect(Collectors.toList())
            val pinnedShortcuts = ArrayList<ShortcutInfo>()
            userProfiles.forEach { user ->
                // 11 = dynamic | pinned | manifest shortcuts
                pinnedShortcuts += ShortcutRequest(context, user)
                    .forPackage(pkg, shortcutIds)
                    .query(11)
            }
            pinnedShortcuts.forEach pinned@{ pinnedShortcut ->
                if (!pinnedShortcut.isPinned) return@pinned
                val id = pinnedShortcut.id
                // Each workspace item that shares this id and user gets the icon of the same
                // pinned shortcut.
                shortcutsAffected.stream()
                    .filter { it.deepShortcutId == id && it.user == pinnedShortcut.userHandle }
                    .forEach {
                        shortcutCount++
                        iconCache.getShortcutIcon(it, pinnedShortcut)
                        workspaceItemInfos.add(it)
                    }
            }
        }
    }

    private fun fallback(controller: ModelTaskController) {
        reloading = true
        // Requests the reload through the model's initializer, and the early returns in execute
        // skip the partial path.
        controller.model.initializer.refreshAndReloadLauncher()
    }

    private fun updateAllApps(controller: ModelTaskController, allAppsList: AllAppsList) {
        // Icons for each package/user pair are updated first in the cache and then in the app
        // list, and only after that are apps rebound.
        controller.model.iconCache.updateAllIconsForPackages(adaptedIconPackages)
        allAppsList.updateIconsAndLabels(adaptedIconPackages)
        if (partialRefresh) controller.bindApplicationsIfNeeded()
    }

    private fun updateWorkspaceItems(
        controller: ModelTaskController,
        workspaceItems: List<WorkspaceItemInfo>
    ) {
        // The items were already updated in collectAffectedWorkspaceItem, so this step only binds
        // them.
        if (partialRefresh) controller.bindUpdatedWorkspaceItems(workspaceItems)
    }
}
