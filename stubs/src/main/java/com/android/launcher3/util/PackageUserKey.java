// Stand-in for AOSP Launcher3 com.android.launcher3.util.PackageUserKey: a package name with its user.
package com.android.launcher3.util;

import android.os.UserHandle;

import java.util.Objects;

public class PackageUserKey {

    public String mPackageName;
    public UserHandle mUser;

    public PackageUserKey(String packageName, UserHandle user) {
        mPackageName = packageName;
        mUser = user;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PackageUserKey)) return false;
        PackageUserKey other = (PackageUserKey) o;
        return Objects.equals(mPackageName, other.mPackageName) && Objects.equals(mUser, other.mUser);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mPackageName, mUser);
    }
}
