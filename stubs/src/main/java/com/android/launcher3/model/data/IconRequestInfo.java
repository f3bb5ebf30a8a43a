// Stand-in for AOSP Launcher3 com.android.launcher3.model.data.IconRequestInfo: an item whose title and icon the icon cache fills in bulk.
package com.android.launcher3.model.data;

import android.content.pm.LauncherActivityInfo;

public class IconRequestInfo<T extends ItemInfo> {

    public final T itemInfo;
    public final LauncherActivityInfo launcherActivityInfo;
    public final boolean useLowResIcon;

    public IconRequestInfo(T itemInfo, LauncherActivityInfo launcherActivityInfo,
            boolean useLowResIcon) {
        this.itemInfo = itemInfo;
        this.launcherActivityInfo = launcherActivityInfo;
        this.useLowResIcon = useLowResIcon;
    }
}
