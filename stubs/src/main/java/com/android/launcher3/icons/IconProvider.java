// Stand-in for AOSP Launcher3 com.android.launcher3.icons.IconProvider: loads the icons apps declare, at a given density.
package com.android.launcher3.icons;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class IconProvider {

    protected final Context mContext;

    public IconProvider(Context context) {
        mContext = context;
    }

    /** Whether icon overrides shipped with the launcher may replace the apps' own icons. */
    public boolean canUseLocalIconOverrides() {
        return true;
    }

    public Drawable getIcon(LauncherActivityInfo info, int iconDpi) {
        return info.getIcon(iconDpi);
    }

    public Drawable getIcon(ActivityInfo info) {
        return getIcon(info, mContext.getResources().getConfiguration().densityDpi);
    }

    public Drawable getIcon(ActivityInfo info, int iconDpi) {
        return loadIcon(info, info.applicationInfo, info.getIconResource(), iconDpi);
    }

    /** The icon the application itself declares (not one of its activities). */
    public Drawable getAppDefinedIcon(ApplicationInfo info, int iconDpi) {
        return loadIcon(info, info, info.icon, iconDpi);
    }

    private Drawable loadIcon(PackageItemInfo item, ApplicationInfo appInfo, int resId, int iconDpi) {
        PackageManager pm = mContext.getPackageManager();
        if (resId != 0) {
            try {
                Resources res = pm.getResourcesForApplication(appInfo);
                Drawable d = res.getDrawableForDensity(resId, iconDpi, null);
                if (d != null) return d;
            } catch (PackageManager.NameNotFoundException | Resources.NotFoundException ignored) {
                // falls back to the package manager's loader below
            }
        }
        return item.loadIcon(pm);
    }
}
