// Stand-in for AOSP Launcher3 com.android.launcher3.icons.IconCache: the launcher's icon cache, drawing app icons through the app's own icon cache (icon packs, work badges).
package com.android.launcher3.icons;

import android.content.ComponentName;
import android.content.Context;
import android.os.UserHandle;

import androidx.annotation.Nullable;

import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.R;
import com.android.launcher3.pm.InstallSessionHelper;
import com.android.launcher3.pm.UserCache;
import com.android.launcher3.util.DaggerSingletonTracker;
import com.android.launcher3.util.Executors;

import app.iconcache.AppIconCache;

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

    /** The title shown for the activity cn of user. */
    public CharSequence getTitle(ComponentName cn, UserHandle user) {
        return cacheLocked(cn, user).title;
    }
}
