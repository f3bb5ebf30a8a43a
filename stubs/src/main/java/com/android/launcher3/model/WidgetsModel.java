// Stand-in for AOSP Launcher3 com.android.launcher3.model.WidgetsModel (as the vendor fork has it): the installed app widgets by package for the picker; the fork adds card widget groups (getPackageUserKeys with a group id, PackageItemInfoCache.getOrCreate for card items).
package com.android.launcher3.model;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.os.UserHandle;
import android.os.UserManager;

import com.android.launcher3.AppFilter;
import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.icons.IconCache;
import com.android.launcher3.icons.cache.CacheLookupFlag;
import com.android.launcher3.icons.cache.CachedObject;
import com.android.launcher3.model.data.PackageItemInfo;
import com.android.launcher3.util.PackageUserKey;
import com.android.launcher3.widget.LauncherAppWidgetProviderInfo;
import com.taltato.launcher.widgets.CardWidgetPackageItemInfo;
import com.taltato.launcher.widgets.NtCardWidgetsCategoryInfo;
import com.taltato.launcher.widgets.PackageUserCategoryKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.status.CardWidgetItem;

public class WidgetsModel {

    private final Map<PackageItemInfo, List<WidgetItem>> mWidgetsByPackageItem = new HashMap<>();
    private final Context mContext;
    private final InvariantDeviceProfile mIdp;
    private final IconCache mIconCache;
    private final AppFilter mAppFilter;

    public WidgetsModel(Context context, InvariantDeviceProfile idp, IconCache iconCache,
            AppFilter appFilter) {
        mContext = context;
        mIdp = idp;
        mIconCache = iconCache;
        mAppFilter = appFilter;
    }

    /** The app widgets by package, a copy the picker may keep. */
    public synchronized Map<PackageItemInfo, List<WidgetItem>> getWidgetsByPackageItemForPicker() {
        return new HashMap<>(mWidgetsByPackageItem);
    }

    /**
     * Reloads the app widgets of one package and user (of every package and profile when null)
     * from AppWidgetManager, and returns their providers for the icon cache.
     */
    public List<CachedObject> update(PackageUserKey packageUser) {
        List<CachedObject> updatedItems = new ArrayList<>();
        List<WidgetItem> widgets = new ArrayList<>();
        AppWidgetManager awm = AppWidgetManager.getInstance(mContext);
        List<UserHandle> users = packageUser == null
                ? mContext.getSystemService(UserManager.class).getUserProfiles()
                : Collections.singletonList(packageUser.mUser);
        for (UserHandle user : users) {
            List<AppWidgetProviderInfo> providers = packageUser == null
                    ? awm.getInstalledProvidersForProfile(user)
                    : awm.getInstalledProvidersForPackage(packageUser.mPackageName, user);
            for (AppWidgetProviderInfo info : providers) {
                LauncherAppWidgetProviderInfo widgetInfo =
                        LauncherAppWidgetProviderInfo.fromProviderInfo(mContext, info);
                if (!mAppFilter.shouldShowApp(widgetInfo.provider)) continue;
                widgets.add(new WidgetItem(widgetInfo, mIdp, mIconCache, mContext));
                updatedItems.add(widgetInfo);
            }
        }
        setWidgets(widgets, packageUser);
        return updatedItems;
    }

    private synchronized void setWidgets(List<WidgetItem> widgets, PackageUserKey packageUser) {
        PackageItemInfoCache cache = new PackageItemInfoCache();
        if (packageUser == null) {
            mWidgetsByPackageItem.clear();
        } else {
            mWidgetsByPackageItem.remove(cache.getOrCreate(packageUser));
        }
        for (WidgetItem item : widgets) {
            for (PackageUserKey key : getPackageUserKeys(mContext, item, 0)) {
                mWidgetsByPackageItem.computeIfAbsent(cache.getOrCreate(key),
                        k -> new ArrayList<>()).add(item);
            }
        }
        for (PackageItemInfo info : cache.values()) {
            mIconCache.getTitleAndIconForApp(info,
                    CacheLookupFlag.DEFAULT_LOOKUP_FLAG.withUseLowRes(true));
        }
    }

    /**
     * The headers an item is listed under. An app widget goes under its package; a card widget
     * under its package and group: the group is the number in the card's ext2 (0 when none),
     * and a card with a bundle id (an AI widget) gets groupIndex, so each has a group of its own.
     */
    protected Collection<PackageUserKey> getPackageUserKeys(Context context, WidgetItem item,
            int groupIndex) {
        String pkg = item.componentName.getPackageName();
        if (!(item instanceof CardWidgetItem)) {
            return Collections.singletonList(new PackageUserKey(pkg, item.user));
        }
        CardWidgetItem card = (CardWidgetItem) item;
        int groupId = 0;
        if (card.getCardWidgetInfo().hasBundleId()) {
            groupId = groupIndex;
        } else if (card.getCardWidgetInfo().getExt2() != null) {
            try {
                groupId = Integer.parseInt(card.getCardWidgetInfo().getExt2().trim());
            } catch (NumberFormatException e) {
                groupId = 0;
            }
        }
        return Collections.singletonList(new PackageUserCategoryKey(pkg, item.user, groupId));
    }

    /** The widget of the provider and user, or null. */
    public synchronized WidgetItem getWidgetProviderInfoByProviderName(ComponentName providerName,
            UserHandle user, Context context) {
        for (List<WidgetItem> items : mWidgetsByPackageItem.values()) {
            for (WidgetItem item : items) {
                if (item.componentName.equals(providerName) && item.user.equals(user)) {
                    return item;
                }
            }
        }
        return null;
    }

    /** One package item per key, made once per pass. */
    public static class PackageItemInfoCache {

        private final HashMap<PackageUserKey, PackageItemInfo> mMap = new HashMap<>();

        /** A card group's key gives a card package item, any other key a package item. */
        public synchronized PackageItemInfo getOrCreate(PackageUserKey key) {
            PackageItemInfo pInfo = mMap.get(key);
            if (pInfo == null) {
                if (key instanceof PackageUserCategoryKey) {
                    pInfo = new CardWidgetPackageItemInfo(key.mPackageName, key.mWidgetCategory,
                            key.mUser, new NtCardWidgetsCategoryInfo(true,
                            ((PackageUserCategoryKey) key).getGroupId()));
                } else {
                    pInfo = new PackageItemInfo(key.mPackageName, key.mWidgetCategory, key.mUser);
                }
                mMap.put(key, pInfo);
            }
            return pInfo;
        }

        /** The card group's package item, its name, icon and provider taken from the card. */
        public synchronized CardWidgetPackageItemInfo getOrCreate(PackageUserCategoryKey key,
                CardWidgetItem item, Context context) {
            CardWidgetPackageItemInfo pInfo = (CardWidgetPackageItemInfo) getOrCreate(key);
            pInfo.getCategoryInfo().updateFromCardItem(item, context);
            return pInfo;
        }

        public synchronized Collection<PackageItemInfo> values() {
            return new ArrayList<>(mMap.values());
        }
    }
}
