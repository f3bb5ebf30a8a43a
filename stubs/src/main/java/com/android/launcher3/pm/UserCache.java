// Stand-in for AOSP Launcher3 com.android.launcher3.pm.UserCache: the device's user profiles and their serial numbers.
package com.android.launcher3.pm;

import android.content.Context;
import android.os.UserHandle;
import android.os.UserManager;

import com.android.launcher3.util.ApiWrapper;
import com.android.launcher3.util.DaggerSingletonTracker;
import com.android.launcher3.util.MainThreadInitializedObject;

import java.util.List;

public class UserCache {

    public static final MainThreadInitializedObject<UserCache> INSTANCE =
            new MainThreadInitializedObject<>(UserCache::new);

    private final UserManager mUserManager;

    private UserCache(Context context) {
        mUserManager = context.getSystemService(UserManager.class);
    }

    /** The form the app's Dagger graph builds it in (UserCache_Factory). */
    public UserCache(Context context, DaggerSingletonTracker tracker, ApiWrapper apiWrapper) {
        this(context);
    }

    public static UserCache getInstance(Context context) {
        return INSTANCE.get(context);
    }

    public List<UserHandle> getUserProfiles() {
        return mUserManager.getUserProfiles();
    }

    public long getSerialNumberForUser(UserHandle user) {
        return mUserManager.getSerialNumberForUser(user);
    }

    public UserHandle getUserForSerialNumber(long serialNumber) {
        return mUserManager.getUserForSerialNumber(serialNumber);
    }
}
