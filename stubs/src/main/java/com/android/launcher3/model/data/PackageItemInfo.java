// Stand-in for AOSP Launcher3 com.android.launcher3.model.data.PackageItemInfo: a package (and widget category) shown as one header in the widget lists.
package com.android.launcher3.model.data;

import android.os.UserHandle;

import com.android.launcher3.icons.cache.CacheLookupFlag;

import java.util.Objects;

public class PackageItemInfo extends ItemInfoWithIcon {

    public final String packageName;
    /** The widget category the package's widgets are grouped under (0 when none). */
    public final int widgetCategory;
    /** How the icon was last looked up; low resolution until loaded in full. */
    public CacheLookupFlag matchingLookupFlag = CacheLookupFlag.DEFAULT_LOOKUP_FLAG.withUseLowRes(true);

    public PackageItemInfo(String packageName, UserHandle user) {
        this(packageName, 0, user);
    }

    public PackageItemInfo(String packageName, int widgetCategory, UserHandle user) {
        this.packageName = packageName;
        this.widgetCategory = widgetCategory;
        this.user = user;
    }

    @Override
    public String getTargetPackage() {
        return packageName;
    }

    @Override
    public PackageItemInfo clone() {
        PackageItemInfo copy = new PackageItemInfo(packageName, widgetCategory, user);
        copy.title = title;
        copy.enTitle = enTitle;
        copy.matchingLookupFlag = matchingLookupFlag;
        copy.bitmap = bitmap;
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PackageItemInfo that = (PackageItemInfo) o;
        return Objects.equals(packageName, that.packageName)
                && Objects.equals(user, that.user)
                && widgetCategory == that.widgetCategory;
    }

    @Override
    public int hashCode() {
        return Objects.hash(packageName, user, widgetCategory);
    }
}
