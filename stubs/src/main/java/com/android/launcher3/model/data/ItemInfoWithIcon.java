// Stand-in for AOSP Launcher3 com.android.launcher3.model.data.ItemInfoWithIcon: an item that shows an icon (apps, app shortcuts), with its runtime status flags.
package com.android.launcher3.model.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.android.launcher3.icons.BitmapInfo;
import com.android.launcher3.icons.FastBitmapDrawable;

public abstract class ItemInfoWithIcon extends ItemInfo {

    /** The app is a system app. */
    public static final int FLAG_SYSTEM_YES = 1 << 6;
    /** The app is not a system app. */
    public static final int FLAG_SYSTEM_NO = 1 << 7;
    public static final int FLAG_SYSTEM_MASK = FLAG_SYSTEM_YES | FLAG_SYSTEM_NO;

    /** The app is being installed / downloaded incrementally (runtime flags). */
    public static final int FLAG_INSTALL_SESSION_ACTIVE = 1 << 10;
    public static final int FLAG_INCREMENTAL_DOWNLOAD_ACTIVE = 1 << 11;

    /** How far the install has come, 0 to 100. */
    private int mProgressLevel = 100;

    /** The icon, LOW_RES_INFO until it is loaded. */
    public BitmapInfo bitmap = BitmapInfo.LOW_RES_INFO;

    /** Status of the item known at run time only (not saved), e.g. FLAG_SYSTEM_YES/NO. */
    public int runtimeStatusFlags = 0;

    /** Sets FLAG_SYSTEM_YES or FLAG_SYSTEM_NO from the app's flags. */
    public void setSystemFlags(ApplicationInfo appInfo) {
        runtimeStatusFlags &= ~FLAG_SYSTEM_MASK;
        runtimeStatusFlags |= (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                ? FLAG_SYSTEM_NO : FLAG_SYSTEM_YES;
    }

    /** The item shows as a pending install. */
    public boolean hasPromiseIconUi() {
        return (runtimeStatusFlags & FLAG_INSTALL_SESSION_ACTIVE) != 0;
    }

    public int getProgressLevel() {
        return mProgressLevel;
    }

    public void setProgressLevel(int level) {
        mProgressLevel = level;
    }

    /** The app can be started: it is not being installed. */
    public boolean isAppStartable() {
        return (runtimeStatusFlags
                & (FLAG_INSTALL_SESSION_ACTIVE | FLAG_INCREMENTAL_DOWNLOAD_ACTIVE)) == 0;
    }

    /** A new drawable of the item's icon. */
    public FastBitmapDrawable newIcon(Context context, int creationFlags) {
        return bitmap.newIcon(context, creationFlags, null);
    }

    /** The flags of a disabled item (safe mode, not available, suspended, quiet or locked user...). */
    public static final int FLAG_DISABLED_MASK = 0x3F;

    @Override
    public boolean isDisabled() {
        return (runtimeStatusFlags & FLAG_DISABLED_MASK) != 0;
    }
}
