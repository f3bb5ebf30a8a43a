// Stand-in for AOSP Launcher3 com.android.launcher3.util.UserIconInfo: a user profile and its kind (main, work, clone, private).
package com.android.launcher3.util;

import android.os.UserHandle;

public class UserIconInfo {

    public static final int TYPE_MAIN = 0;
    public static final int TYPE_WORK = 1;
    public static final int TYPE_CLONED = 2;
    public static final int TYPE_PRIVATE = 3;

    public final UserHandle user;
    public final int type;
    public final long userSerial;

    public UserIconInfo(UserHandle user, int type) {
        // This stub uses the handle's hash code as the serial (0 for a null user), not a
        // UserManager serial number.
        this(user, type, user != null ? user.hashCode() : 0);
    }

    public UserIconInfo(UserHandle user, int type, long serial) {
        this.user = user;
        this.type = type;
        this.userSerial = serial;
    }

    public boolean isMain() {
        return type == TYPE_MAIN;
    }

    public boolean isWork() {
        return type == TYPE_WORK;
    }

    public boolean isCloned() {
        return type == TYPE_CLONED;
    }

    public boolean isPrivate() {
        return type == TYPE_PRIVATE;
    }
}
