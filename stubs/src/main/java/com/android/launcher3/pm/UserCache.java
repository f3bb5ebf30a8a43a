// Stand-in for AOSP Launcher3 com.android.launcher3.pm.UserCache: the device's user profiles and their serial numbers.
package com.android.launcher3.pm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.UserInfo;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;

import com.android.launcher3.util.ApiWrapper;
import com.android.launcher3.util.DaggerSingletonTracker;
import com.android.launcher3.util.MainThreadInitializedObject;
import com.android.launcher3.util.SafeCloseable;
import com.android.launcher3.util.UserIconInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

public class UserCache {

    public static final MainThreadInitializedObject<UserCache> INSTANCE =
            new MainThreadInitializedObject<>(UserCache::new);

    /** A profile was removed (the platform's broadcast of that name). */
    public static final String ACTION_PROFILE_REMOVED = Intent.ACTION_PROFILE_REMOVED;
    /** A profile's storage became accessible (unlocked) or inaccessible (locked). */
    public static final String ACTION_PROFILE_UNLOCKED = Intent.ACTION_PROFILE_ACCESSIBLE;
    public static final String ACTION_PROFILE_LOCKED = Intent.ACTION_PROFILE_INACCESSIBLE;

    private final Context mContext;
    private final UserManager mUserManager;
    private final CopyOnWriteArrayList<BiConsumer<UserHandle, String>> mUserEventListeners =
            new CopyOnWriteArrayList<>();
    private BroadcastReceiver mUserEventReceiver;

    private UserCache(Context context) {
        mContext = context;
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

    /** The user of this serial number, or null when no such user exists (any more). */
    public UserHandle getUserForSerialNumberOrNull(long serialNumber) {
        return mUserManager.getUserForSerialNumber(serialNumber);
    }

    public UserHandle getUserForSerialNumber(long serialNumber) {
        return mUserManager.getUserForSerialNumber(serialNumber);
    }

    public Context getContext() {
        return mContext;
    }

    /** The kind of the profile: private and work profiles by the platform's user info, else main or cloned. */
    public UserIconInfo getUserInfo(UserHandle user) {
        long serial = mUserManager.getSerialNumberForUser(user);
        if (Process.myUserHandle().equals(user)) {
            return new UserIconInfo(user, UserIconInfo.TYPE_MAIN, serial);
        }
        UserInfo info = mUserManager.getUserInfo(user.getIdentifier());
        if (info != null && info.isPrivateProfile()) {
            return new UserIconInfo(user, UserIconInfo.TYPE_PRIVATE, serial);
        }
        if (info != null && info.isCloneProfile()) {
            return new UserIconInfo(user, UserIconInfo.TYPE_CLONED, serial);
        }
        if (info != null && (info.isManagedProfile() || info.isProfile())) {
            return new UserIconInfo(user, UserIconInfo.TYPE_WORK, serial);
        }
        return new UserIconInfo(user, UserIconInfo.TYPE_MAIN, serial);
    }

    public boolean isPrivateUser(UserHandle user) {
        return user != null && getUserInfo(user).isPrivate();
    }

    /** The user the launcher runs as. */
    public boolean isMainUser(UserHandle user) {
        return Process.myUserHandle().equals(user);
    }

    /** The private profile among the user's profiles, or null. */
    public UserHandle getPrivateUser() {
        for (UserHandle user : getUserProfiles()) {
            if (isPrivateUser(user)) {
                return user;
            }
        }
        return null;
    }

    public boolean isExistPrivateUser() {
        return getPrivateUser() != null;
    }

    /** The user the launcher runs as. */
    public UserHandle getMainUser() {
        return Process.myUserHandle();
    }

    /** This launcher's addition: the dual-app (app clone) user, whose uids are the reserved ones (app.db.isReservedUid). */
    public UserHandle getDualUser() {
        return UserHandle.of(DUAL_USER_ID);
    }

    private static final int DUAL_USER_ID = 999;

    /**
     * Tells the listener of profile events (available, unavailable, added, removed) with the user
     * and the broadcast action; closing the result removes it.
     */
    public SafeCloseable addUserEventListener(BiConsumer<UserHandle, String> listener) {
        synchronized (mUserEventListeners) {
            if (mUserEventReceiver == null) {
                mUserEventReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        UserHandle user = intent.getParcelableExtra(Intent.EXTRA_USER, UserHandle.class);
                        if (user == null) {
                            return;
                        }
                        for (BiConsumer<UserHandle, String> l : mUserEventListeners) {
                            l.accept(user, intent.getAction());
                        }
                    }
                };
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_PROFILE_AVAILABLE);
                filter.addAction(Intent.ACTION_PROFILE_UNAVAILABLE);
                filter.addAction(Intent.ACTION_PROFILE_ADDED);
                filter.addAction(ACTION_PROFILE_REMOVED);
                filter.addAction(ACTION_PROFILE_UNLOCKED);
                filter.addAction(ACTION_PROFILE_LOCKED);
                filter.addAction(Intent.ACTION_MANAGED_PROFILE_AVAILABLE);
                filter.addAction(Intent.ACTION_MANAGED_PROFILE_UNAVAILABLE);
                mContext.registerReceiver(mUserEventReceiver, filter, Context.RECEIVER_EXPORTED);
            }
            mUserEventListeners.add(listener);
        }
        return () -> mUserEventListeners.remove(listener);
    }
}
