// Stand-in for AOSP Launcher3 com.android.launcher3.icons.cache.BaseIconCache: the app icons and titles, drawn once per component and user and kept in memory.
package com.android.launcher3.icons.cache;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;

import com.android.launcher3.icons.BaseIconFactory;
import com.android.launcher3.icons.BitmapInfo;
import com.android.launcher3.icons.IconProvider;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class BaseIconCache {

    /** One cached icon with the title and the spoken description that go with it. */
    public static class CacheEntry {
        public BitmapInfo bitmap = BitmapInfo.LOW_RES_INFO;
        public CharSequence title = "";
        public CharSequence contentDescription = "";
        /** The title without the profile badge. */
        public CharSequence enTitle = "";
    }

    protected final Context mContext;
    protected final PackageManager mPackageManager;
    protected final Handler mWorkerHandler;
    protected final IconProvider mIconProvider;
    protected final String mDbFileName;
    protected int mIconDpi;
    protected int mIconPixelSize;
    private final Map<String, CacheEntry> mCache = new HashMap<>();

    public BaseIconCache(Context context, String dbFileName, Looper bgLooper, int iconDpi,
            int iconPixelSize, boolean inMemoryCache, IconProvider iconProvider) {
        mContext = context;
        mDbFileName = dbFileName;
        mPackageManager = context.getPackageManager();
        mWorkerHandler = new Handler(bgLooper);
        mIconDpi = iconDpi;
        mIconPixelSize = iconPixelSize;
        mIconProvider = iconProvider;
    }

    /** Takes new icon sizes on the worker thread; the icons cached at the old sizes are dropped. */
    public void updateIconParamsInWorker(int iconDpi, int iconPixelSize) {
        mWorkerHandler.post(() -> {
            synchronized (this) {
                mIconDpi = iconDpi;
                mIconPixelSize = iconPixelSize;
                mCache.clear();
            }
        });
    }

    public Context getContext() {
        return mContext;
    }

    public IconProvider getIconProvider() {
        return mIconProvider;
    }

    public int getIconDpi() {
        return mIconDpi;
    }

    /** A factory drawing icons at this cache's size; closed by whoever takes it. */
    protected abstract BaseIconFactory getIconFactory();

    /** The icon of an application (its package entry), badged for user. */
    public BitmapInfo getAppIconInfo(BaseIconFactory li, ApplicationInfo appInfo, UserHandle user) {
        return li.createBadgedIconBitmap(mIconProvider.getAppDefinedIcon(appInfo, mIconDpi),
                new BaseIconFactory.IconOptions().setUser(user).setInstantApp(isInstantApp(appInfo)));
    }

    /** The full-resolution icon of a component: its own, else its application's. */
    public Drawable getFullResIcon(ComponentInfo info) {
        return info.loadIcon(mPackageManager);
    }

    public boolean isInstantApp(ApplicationInfo info) {
        return info != null && info.isInstantApp();
    }

    public CharSequence getUserBadgedLabel(CharSequence label, UserHandle user) {
        return mPackageManager.getUserBadgedLabel(label, user);
    }

    protected void updateTitleAndContentDescription(CacheEntry entry, CharSequence packageLabel,
            CharSequence titleInfoLabel, UserHandle user) {
        entry.title = titleInfoLabel != null ? titleInfoLabel : (packageLabel != null ? packageLabel : "");
        entry.enTitle = entry.title;
        entry.contentDescription = getUserBadgedLabel(entry.title, user);
    }

    protected <T> void updateTitleAndContentDescription(T info, CacheEntry entry,
            CachingLogic<T> cachingLogic, UserHandle user) {
        CharSequence label = cachingLogic.getLabel(info);
        entry.title = label != null ? label : "";
        entry.contentDescription = getUserBadgedLabel(entry.title, user);
    }

    /**
     * The entry of the app's icon for cn and user: read from memory, else drawn by
     * getAppIconInfo and titled from the package's label.
     */
    protected synchronized CacheEntry cacheLocked(ComponentName cn, UserHandle user) {
        String key = cacheKey(cn, user);
        CacheEntry entry = mCache.get(key);
        if (entry != null) {
            return entry;
        }
        entry = new CacheEntry();
        try {
            ApplicationInfo appInfo = mPackageManager.getApplicationInfo(cn.getPackageName(), 0);
            try (BaseIconFactory li = getIconFactory()) {
                entry.bitmap = getAppIconInfo(li, appInfo, user);
            }
            CharSequence activityLabel = null;
            try {
                activityLabel = mPackageManager.getActivityInfo(cn, 0).loadLabel(mPackageManager);
            } catch (PackageManager.NameNotFoundException ignored) {
                // the package label below serves
            }
            updateTitleAndContentDescription(entry, appInfo.loadLabel(mPackageManager),
                    activityLabel, user);
        } catch (PackageManager.NameNotFoundException e) {
            entry.bitmap = BitmapInfo.fromBitmap(
                    getIconFactory().createIconBitmap(mPackageManager.getDefaultActivityIcon(), 1f));
        }
        mCache.put(key, entry);
        return entry;
    }

    /** Drops the cached icons of packageName for user. */
    public synchronized void removeIconsForPkg(String packageName, UserHandle user) {
        Iterator<String> it = mCache.keySet().iterator();
        String suffix = "#" + user.getIdentifier();
        while (it.hasNext()) {
            String key = it.next();
            if (key.startsWith(packageName + "/") && key.endsWith(suffix)) {
                it.remove();
            }
        }
    }

    /** Drops every cached icon (and the cache's database files). */
    public synchronized void clearAllIcons() {
        mCache.clear();
        overridableClearDB();
        handleDBFile(mDbFileName);
    }

    /** Called when the cache drops everything, to remove its database file(s). */
    protected void handleDBFile(String dbFileName) {
    }

    protected void overridableClearDB() {
    }

    private static String cacheKey(ComponentName cn, UserHandle user) {
        return cn.flattenToString() + "#" + user.getIdentifier();
    }
}
