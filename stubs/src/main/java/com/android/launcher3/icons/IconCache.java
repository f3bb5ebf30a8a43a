// Stand-in for AOSP Launcher3 com.android.launcher3.icons.IconCache: the launcher's icon cache, drawing app icons through the app's own icon cache (icon packs, work badges).
package com.android.launcher3.icons;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.os.UserHandle;

import androidx.annotation.Nullable;

import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.model.data.AppInfo;
import com.android.launcher3.model.data.IconRequestInfo;
import com.android.launcher3.model.data.ItemInfo;

import com.android.launcher3.R;
import com.android.launcher3.pm.InstallSessionHelper;
import com.android.launcher3.pm.UserCache;
import com.android.launcher3.util.DaggerSingletonTracker;
import com.android.launcher3.util.Executors;

import app.iconcache.AppIconCache;

import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.graphics.drawable.Drawable;
import com.android.launcher3.icons.cache.CacheLookupFlag;
import com.android.launcher3.model.data.PackageItemInfo;
import com.android.launcher3.model.data.WorkspaceItemInfo;

import java.util.List;

public class IconCache extends AppIconCache {

    public IconCache(Context context, IconProvider iconProvider) {
        this(context, null, iconProvider);
    }

    /** The app component's icon cache: its database file (the default when null) and icon provider. */
    public IconCache(Context context, InvariantDeviceProfile idp, @Nullable String dbFileName,
            UserCache userCache, LauncherIconProvider iconProvider,
            InstallSessionHelper installSessionHelper, LauncherIcons.RenneDor renneDor,
            DaggerSingletonTracker lifecycle) {
        this(context, dbFileName, iconProvider);
    }

    private IconCache(Context context, @Nullable String dbFileName, IconProvider iconProvider) {
        super(context, dbFileName != null ? dbFileName : "app_icons.db", Executors.MODEL_EXECUTOR.getLooper(),
                context.getResources().getConfiguration().densityDpi,
                context.getResources().getDimensionPixelSize(R.dimen.default_icon_bitmap_size),
                true, iconProvider);
    }

    @Override
    protected BaseIconFactory getIconFactory() {
        return new BaseIconFactory(mContext, mIconDpi, mIconPixelSize);
    }

    /** The icon shown for the activity cn of user. */
    public BitmapInfo getIcon(ComponentName cn, UserHandle user) {
        return cacheLocked(cn, user).bitmap;
    }

    /**
     * Fills a package item (a widget list header) with its app's title and icon, looked up in
     * full or low resolution as lookupFlag says.
     */
    public synchronized void getTitleAndIconForApp(PackageItemInfo info, CacheLookupFlag lookupFlag) {
        CacheEntry entry = new CacheEntry();
        try {
            ApplicationInfo appInfo = mPackageManager.getApplicationInfo(info.packageName, 0);
            try (BaseIconFactory li = getIconFactory()) {
                entry.bitmap = getAppIconInfo(li, appInfo, info.user);
            }
            updateTitleAndContentDescription(entry, appInfo.loadLabel(mPackageManager), null, info.user);
        } catch (PackageManager.NameNotFoundException e) {
            entry.title = info.packageName;
            entry.enTitle = info.packageName;
        }
        info.title = entry.title;
        info.enTitle = entry.enTitle;
        info.bitmap = entry.bitmap;
        info.matchingLookupFlag = lookupFlag;
    }

    /** Draws the icon of an app shortcut for its item. */
    public void getShortcutIcon(WorkspaceItemInfo info, ShortcutInfo shortcutInfo) {
        LauncherApps launcherApps = mContext.getSystemService(LauncherApps.class);
        Drawable icon = launcherApps == null ? null
                : launcherApps.getShortcutIconDrawable(shortcutInfo, mIconDpi);
        if (icon == null) {
            icon = mPackageManager.getDefaultActivityIcon();
        }
        try (BaseIconFactory li = getIconFactory()) {
            info.bitmap = li.createBadgedIconBitmap(icon,
                    new BaseIconFactory.IconOptions().setUser(info.user));
        }
    }

    /** The title shown for the activity cn of user. */
    public CharSequence getTitle(ComponentName cn, UserHandle user) {
        return cacheLocked(cn, user).title;
    }

    /** Fills the title of every request's item from the cache (drawing the icons it lacks). */
    public <T extends ItemInfo> void getTitlesAndIconsInBulk(List<IconRequestInfo<T>> requests) {
        for (IconRequestInfo<T> request : requests) {
            T item = request.itemInfo;
            ComponentName cn = request.launcherActivityInfo != null
                    ? request.launcherActivityInfo.getComponentName() : item.getTargetComponent();
            if (cn != null) {
                item.title = getTitle(cn, item.user);
            }
        }
    }

    /** Drops the package's cached icons and draws those of its launchable activities again. */
    public void updateIconsForPkg(String packageName, UserHandle user) {
        removeIconsForPkg(packageName, user);
        LauncherApps launcherApps = mContext.getSystemService(LauncherApps.class);
        for (LauncherActivityInfo info : launcherApps.getActivityList(packageName, user)) {
            cacheLocked(info.getComponentName(), user);
        }
    }

    /** Fills the item's title and icon from the cache entry of its app's activity. */
    public void getTitleAndIcon(com.android.launcher3.model.data.ItemInfoWithIcon info,
            CacheLookupFlag lookupFlag) {
        ComponentName cn = info.getTargetComponent();
        if (cn == null) return;
        CacheEntry entry = cacheLocked(cn, info.user);
        info.title = entry.title;
        info.contentDescription = entry.contentDescription;
        info.bitmap = entry.bitmap;
    }

    public void getTitleAndIcon(com.android.launcher3.model.data.ItemInfoWithIcon info,
            boolean useLowResIcon) {
        getTitleAndIcon(info, CacheLookupFlag.DEFAULT_LOOKUP_FLAG.withUseLowRes(useLowResIcon));
    }

    /** Draws again the icons of each package for each of its users. */
    public void updateAllIconsForPackages(
            java.util.Map<String, ? extends java.util.Set<UserHandle>> packageUsers) {
        packageUsers.forEach((pkg, users) -> {
            for (UserHandle user : users) updateIconsForPkg(pkg, user);
        });
    }

    /** Takes the app's title again from the cache. */
    public void updateTitleAndIcon(AppInfo info) {
        if (info.componentName != null) {
            info.title = getTitle(info.componentName, info.user);
        }
    }
}
