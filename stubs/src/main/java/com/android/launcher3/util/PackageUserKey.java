// Stand-in for AOSP Launcher3 com.android.launcher3.util.PackageUserKey: a package name with its user.
package com.android.launcher3.util;

import android.os.UserHandle;

import com.android.launcher3.model.data.ItemInfo;

import java.util.Objects;

public class PackageUserKey {

    public String mPackageName;
    /** The widget category the key stands for (0 when the key is a package's). */
    public int mWidgetCategory;
    public UserHandle mUser;

    public PackageUserKey(String packageName, UserHandle user) {
        mPackageName = packageName;
        mUser = user;
    }

    /** The key of a widget category of the user (no package). */
    public PackageUserKey(int widgetCategory, UserHandle user) {
        mPackageName = "";
        mWidgetCategory = widgetCategory;
        mUser = user;
    }

    /** The key of the item's target package and user; null when the item names no package. */
    public static PackageUserKey fromItemInfo(ItemInfo info) {
        String pkg = info.getTargetPackage();
        return pkg == null ? null : new PackageUserKey(pkg, info.user);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PackageUserKey)) return false;
        PackageUserKey other = (PackageUserKey) o;
        return Objects.equals(mPackageName, other.mPackageName)
                && mWidgetCategory == other.mWidgetCategory && Objects.equals(mUser, other.mUser);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mPackageName, mWidgetCategory, mUser);
    }
}
