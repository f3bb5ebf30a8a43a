// Stand-in for AOSP Launcher3 com.android.launcher3.model.AllAppsList: every launchable activity, from LauncherApps.
package com.android.launcher3.model;

import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.os.UserHandle;

import com.android.launcher3.AppFilter;
import com.android.launcher3.icons.IconCache;
import com.android.launcher3.model.data.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class AllAppsList {

    public final ArrayList<AppInfo> data = new ArrayList<>();

    private boolean mHasShortcutHostPermission;
    /** Where the apps' icons come from; null for the list made without the app component. */
    private IconCache mIconCache;

    public AllAppsList() { }

    /** The app component's list (its icon cache and app filter come from the component). */
    public AllAppsList(IconCache iconCache, AppFilter appFilter) {
        mIconCache = iconCache;
    }

    public void add(AppInfo info) {
        for (AppInfo app : data) {
            if (app.componentName.equals(info.componentName) && app.user.equals(info.user)) return;
        }
        data.add(info);
    }

    /** Whether the launcher could read shortcuts when this list was last filled. */
    public boolean hasShortcutHostPermission() {
        return mHasShortcutHostPermission;
    }

    public void setShortcutHostPermission(boolean hasPermission) {
        mHasShortcutHostPermission = hasPermission;
    }

    public void clear() {
        data.clear();
    }

    public int size() {
        return data.size();
    }

    public AppInfo get(int index) {
        return data.get(index);
    }

    /** Adds the launchable activities of a package (all packages when packageName is null). */
    public void addPackage(Context context, String packageName, UserHandle user) {
        List<LauncherActivityInfo> activities =
                context.getSystemService(LauncherApps.class).getActivityList(packageName, user);
        if (activities == null) return;
        for (LauncherActivityInfo info : activities) {
            AppInfo appInfo = new AppInfo(info, user);
            // This launcher's addition: the app's status row, keyed by its launch intent and user.
            appInfo.mStatusInfo = app.status.AppStatusInfo.create(context, appInfo);
            if (mIconCache != null) appInfo.bitmap = mIconCache.getIcon(appInfo.componentName, user);
            add(appInfo);
        }
    }

    /** Takes the icons and titles again from the cache for the apps of these packages and users. */
    public void updateIconsAndLabels(java.util.Map<String, ? extends java.util.Set<UserHandle>> packageUsers) {
        if (mIconCache == null) return;
        for (AppInfo app : data) {
            java.util.Set<UserHandle> users = packageUsers.get(app.componentName.getPackageName());
            if (users != null && users.contains(app.user)) {
                mIconCache.getTitleAndIcon(app, com.android.launcher3.icons.cache.CacheLookupFlag.DEFAULT_LOOKUP_FLAG);
            }
        }
    }

    public void removePackage(String packageName, UserHandle user) {
        data.removeIf(app -> app.user.equals(user)
                && app.componentName.getPackageName().equals(packageName));
    }

    /** Re-reads a package: its activities may have been added, removed or relabelled. */
    public void updatePackage(Context context, String packageName, UserHandle user) {
        removePackage(packageName, user);
        addPackage(context, packageName, user);
    }
}
