// Stand-in for AOSP Launcher3 com.android.launcher3.icons.cache.CachedObject: something whose icon and title the icon cache keeps (a component of a user).
package com.android.launcher3.icons.cache;

import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;

public interface CachedObject {

    ComponentName getComponent();

    UserHandle getUser();

    CharSequence getLabel();

    ApplicationInfo getApplicationInfo();

    default Drawable getFullResIcon(BaseIconCache cache) {
        return null;
    }
}
