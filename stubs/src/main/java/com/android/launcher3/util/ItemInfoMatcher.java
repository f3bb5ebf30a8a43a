// Stand-in for AOSP Launcher3 com.android.launcher3.util.ItemInfoMatcher: predicates that pick launcher items.
package com.android.launcher3.util;

import android.app.ActivityThread;
import android.content.Context;
import android.content.pm.UserInfo;
import android.os.UserHandle;
import android.os.UserManager;

import com.android.launcher3.model.data.ItemInfo;

import java.util.function.Predicate;

public final class ItemInfoMatcher {

    private ItemInfoMatcher() { }

    public static Predicate<ItemInfo> ofUser(UserHandle user) {
        return info -> info != null && info.user.equals(user);
    }

    /** This launcher's addition: items of user or of the device's clone (dual-app) profile. */
    public static Predicate<ItemInfo> ofCurrentOrDualUser(UserHandle user) {
        return info -> info != null && (info.user.equals(user) || isCloneProfile(info.user));
    }

    private static boolean isCloneProfile(UserHandle user) {
        Context app = ActivityThread.currentApplication();
        UserManager um = app == null ? null : app.getSystemService(UserManager.class);
        if (um == null) {
            return false;
        }
        try {
            UserInfo info = um.getUserInfo(user.getIdentifier());
            return info != null && info.isCloneProfile();
        } catch (SecurityException e) {
            return false;
        }
    }
}
