/*
 * Re-renders icons for the apps whose icon state does not match the force-render flag, without
 * reloading the whole launcher when it can avoid it. The execute method scans AllAppsList and
 * builds a map from target package to the set of users whose icons need changing. If the list is
 * empty, or any matching entry has no target package, it falls back to a full reload instead.
 * Otherwise it refreshes the icon cache, then the app list, and binds the apps. It then updates
 * matching workspace items under the data model lock, and finally reloads pinned deep-shortcut
 * icons for each package and binds every updated item.
 */
package com.android.launcher3.model

import android.content.pm.ShortcutInfo
import android.os.UserHandle
import com.android.launcher3.LauncherAppState
import com.android.launcher3.LauncherSettings.Favorites.ITEM_TYPE_APPLICATION
import com.android.launcher3.LauncherSettings.Favorites.ITEM_TYPE_DEEP_SHORTCUT
import com.android.launcher3.icons.IconCache
import com.android.launcher3.model.data.WorkspaceItemInfo
import com.android.launcher3.pm.UserCache
import com.android.launcher3.shortcuts.ShortcutRequest
import app.binder.Logger as e

/**
 * 该类只用于统一处理采用Nothing原生图标渲染包含关闭渲染或打开渲染。
 * 如果AllAppsList为空或存在异常的AppInfo，则回退到全量加载
 */

class NothingIconForceRenderUpdateTask(private val isNothingForceRenderEnable: Boolean) :
    BaseModelUpdateTask() {

    /**
     * @param app 注入的桌面启动器代理
     * @param dataModel 注入的launcher数据
     * @param apps 注入的应用列表数据
     */
    override fun execute(app: LauncherAppState, dataModel: BgDataModel, apps: AllAppsList) {
        //apk_packge:UserHandleSet
        val adaptedIconPackages = mutableMapOf<String?, MutableSet<UserHandle>>()
        //防护逻辑，统计targetPackage为空的AppInfo，存在则需要重新load
        var badAppInfoCount = 0;
        // An empty list means apps have not been loaded yet, so there is nothing to diff against
        // and a full load is used.
        val appList = apps.data
        //防护逻辑，如果AllAppsList中数据未加载应全量加载
        if (appList.isEmpty()) {
            e.o(LOG_TAG, "AllAppsList is empty，so we start a full load.")
            fallback(app);
            return;
        }
        e.c(LOG_TAG, "begin build adaptedIconPackages list.")
        appList.forEach appList@{ appInfo ->
            val bitmap = appInfo.bitmap
            // Example: with the flag on, an app whose bitmap has no mono layer is selected; with
            // the flag off, only apps whose bitmap reports isNTMono are selected; with the flag on
            // and a mono layer present, the app is skipped.
            val isAdapted =
                (isNothingForceRenderEnable && (bitmap.mono == null)) || (!isNothingForceRenderEnable && bitmap.isNTMono)
            if (isAdapted) {
                //此处选择appInfo.targetPackage
                //同时此处会出现有个别的AppInfo的targetPackage为空的情况，简单进行个低保防护
                val packageName = appInfo.targetPackage
                val user = appInfo.user
                // Only selected entries are checked here; the loop keeps counting instead of
                // stopping, and the fallback decision is made after the whole list is scanned.
                if (packageName.isNullOrBlank()) {
                    badAppInfoCount+=1;
                    e.o(LOG_TAG, "   badAppInfo appInfo $appInfo")
                    return@appList
                }
                // The LinkedHashSet ignores a repeated user, so add returns true and the log fires
                // once per package and user pair.
                adaptedIconPackages
                    .computeIfAbsent(packageName) { _ -> LinkedHashSet() }
                    .let { userSet ->
                        if (userSet.add(user)) {
                            e.c(LOG_TAG, "   add package $packageName")
                        }
                    }

            }
        }
        //如果检出异常数据，直接全量加载
        if(badAppInfoCount>0){
            e.o(LOG_TAG, "found $badAppInfoCount bad AppInfo, fallback to total refresh.")
            fallback(app)
            return;
        }
        //检测无变化则此任务什么都不用做
        if (adaptedIconPackages.isEmpty()) {
            e.c(LOG_TAG, "adaptedIconPackages is empty, nothing to do.")
            return
        } else {
            e.c(LOG_TAG, "iconAdaptedPackages build finished.size ${adaptedIconPackages.size}")
        }

        //准备常用数据，之后lambda不再获取
        val packages = adaptedIconPackages.keys.toList()
        val context = app.context
        val userCache = UserCache.INSTANCE.get(context);
        val iconCache = app.iconCache
        // The order below matters: the icon cache is refreshed first, because AllAppsList and the
        // workspace items then read their icons from it. Shortcut queries run after the
        // synchronized block, so the data model is locked only while items are collected.
        val userProfiles = userCache.userProfiles
        //更新所有iconCache
        iconCache.updateAllIconsForPackages(adaptedIconPackages)
        //将图标同步到AllAppsList后执行rebind
        //用于修复应用列表中appInfo的图标（所有图标均有机会是适配图标）
        apps.updateIconsAndLabels(adaptedIconPackages);
        //主线程同步数据到UI
        //发送AllApps有变更通知，更新应用列表
        bindApplicationsIfNeeded();
        //所有更新后的WorkspaceItemInfo
        val updatedWorkspaceItems = ArrayList<WorkspaceItemInfo>();
        //用于分组更新快捷方式
        val shortCutWorkspaces = mutableMapOf<String?, MutableList<WorkspaceItemInfo>>()
        //锁定整个BgDataModel，在此期间数据无法写入
        synchronized(dataModel) {
            //包含所有User的workspaceItemInfos
            dataModel.forAllUserWorkspaceItemInfos { si ->
                updateWorkspaceItem(
                    adaptedIconPackages,
                    packages,
                    iconCache,
                    updatedWorkspaceItems,
                    shortCutWorkspaces,
                    si
                );
            }
        }
        //所有快捷方式更新
        packages.forEach { packageName ->
            shortCutWorkspaces[packageName]?.let { inMemoryItemInfos ->
                if(inMemoryItemInfos.isEmpty()){
                    return@forEach;
                }
                // The same shortcut id can exist in several profiles, so the ids are deduplicated
                // and one query is made per user profile, with all results merged.
                val pinnedIds = inMemoryItemInfos.map { it.deepShortcutId }.distinct();
                val queryResult = ArrayList<ShortcutInfo>()
                userProfiles.forEach { user ->
                    queryResult.addAll(
                        ShortcutRequest(context, user)
                         .forPackage(packageName, pinnedIds)
                            .query(ShortcutRequest.ALL)
                    )
                }
                var shortCutCount = 0;
                queryResult.forEach { shortcutInfo ->
                    if(shortcutInfo.isPinned){
                        val id = shortcutInfo.id
                        // A result is matched to in-memory items by both shortcut id and user
                        // handle, so an item from one profile never takes another profile's icon.
                        inMemoryItemInfos.filter{
                            id == it.deepShortcutId && shortcutInfo.userHandle == it.user
                        }.forEach {
                            shortCutCount++;
                            app.iconCache.getShortcutIcon(it, shortcutInfo);
                            updatedWorkspaceItems.add(it)
                        }
                    }
                }
            } ?: return@forEach
        }
        //将数据完全更新
        bindUpdatedWorkspaceItems(updatedWorkspaceItems)
    }
    /**
     * Replaces incremental work with a full reload; every caller in execute returns right after
     * calling it.
     */
    fun fallback(app: LauncherAppState){
        //回滚使用launcherModel全量加载
        app.refreshAndReloadLauncher()
    }
    companion object {
        private val LOG_TAG = "NothingIconForceRenderUpdateTask"

        /**
         * Sorts one workspace item: app icons are refreshed at once, while deep shortcuts are only
         * grouped by package for the later query.
         */
        fun updateWorkspaceItem(
            adaptedIconPackages: Map<String?, Set<UserHandle>>,
            packages: List<String?>,
            iconCache: IconCache,
            updatedWorkspaceItems: MutableList<WorkspaceItemInfo>,
            shortCutWorkspaces: MutableMap<String?, MutableList<WorkspaceItemInfo>>,
            si: WorkspaceItemInfo
        ) {
            val packageName = si.targetPackage
            val user = si.user
            val users = adaptedIconPackages[packageName]
            // Example: with the map {"a" -> {user0}}, an item for package "a" owned by user10 is
            // skipped, as is any item whose package is not a key.
            if (packageName.isNullOrBlank() || !packages.contains(packageName) || users.isNullOrEmpty() || !users.contains(
                    user
                )
            ) return;

            // Item types other than these two are neither refreshed nor collected.
            when (si.itemType) {
                //处理常规图标
                ITEM_TYPE_APPLICATION -> {
                    e.c(LOG_TAG, "   update application icon $packageName")
                    // This reads from the icon cache that execute has already refreshed for these
                    // packages.
                    iconCache.getTitleAndIcon(si, false);
                    updatedWorkspaceItems.add(si);
                }
                //收集快捷方式
                ITEM_TYPE_DEEP_SHORTCUT -> {
                    // Shortcut icons need a ShortcutInfo, which is queried later in execute
                    // outside the lock.
                    shortCutWorkspaces
                        .computeIfAbsent(packageName) { _ -> mutableListOf() }
                        .add(si)
                }
            }
        }
    }
}
