// Stand-in for AOSP Launcher3 com.android.launcher3.allapps.BaseAllAppsAdapter: the drawer's list adapter; here its row items (an app, or a row of another kind).
package com.android.launcher3.allapps;

import com.android.launcher3.model.data.AppInfo;
import com.android.launcher3.model.data.ItemInfoWithIcon;

public abstract class BaseAllAppsAdapter {

    public static final int VIEW_TYPE_ICON = 1 << 1;
    public static final int VIEW_TYPE_EMPTY_SEARCH = 1 << 2;
    public static final int VIEW_TYPE_ALL_APPS_DIVIDER = 1 << 3;

    /** One row item of the drawer's list. */
    public static class AdapterItem {
        public final int viewType;
        public ItemInfoWithIcon itemInfo;

        public AdapterItem(int viewType) {
            this.viewType = viewType;
        }

        /** An app's icon. */
        public static AdapterItem asApp(AppInfo appInfo) {
            AdapterItem item = new AdapterItem(VIEW_TYPE_ICON);
            item.itemInfo = appInfo;
            return item;
        }
    }
}
