// Stand-in for AOSP Launcher3 com.android.launcher3.allapps.WorkProfileManager: the work profile's tab of the drawer (its apps, and the paused-apps card while the profile is off).
package com.android.launcher3.allapps;

import android.os.UserHandle;
import android.os.UserManager;

import com.android.launcher3.allapps.BaseAllAppsAdapter.AdapterItem;
import com.android.launcher3.model.data.ItemInfo;
import com.android.launcher3.pm.UserCache;

import java.util.List;
import java.util.function.Predicate;

public class WorkProfileManager {

    public static final int STATE_ENABLED = 1;
    public static final int STATE_DISABLED = 2;
    public static final int STATE_TRANSITION = 3;

    /** The row that says the work apps are paused. */
    public static final int VIEW_TYPE_WORK_DISABLED_CARD = 1 << 4;

    private final UserManager mUserManager;
    private final UserCache mUserCache;

    public WorkProfileManager(UserManager userManager, UserCache userCache) {
        mUserManager = userManager;
        mUserCache = userCache;
    }

    private UserHandle workUser() {
        for (UserHandle user : mUserCache.getUserProfiles()) {
            if (mUserManager.isManagedProfile(user.getIdentifier())) return user;
        }
        return null;
    }

    /** Items of the work profile. */
    public Predicate<ItemInfo> getItemInfoMatcher() {
        return info -> info != null && info.user != null
                && mUserManager.isManagedProfile(info.user.getIdentifier());
    }

    /** On, off (quiet mode), or on its way. */
    public int getCurrentState() {
        UserHandle user = workUser();
        return user != null && mUserManager.isQuietModeEnabled(user) ? STATE_DISABLED : STATE_ENABLED;
    }

    public boolean shouldShowWorkApps() {
        return getCurrentState() != STATE_DISABLED;
    }

    /** Adds the paused card while the profile is off; the number of rows added. */
    public int addWorkItems(List<AdapterItem> adapterItems) {
        if (getCurrentState() == STATE_DISABLED) {
            adapterItems.add(new AdapterItem(VIEW_TYPE_WORK_DISABLED_CARD));
            return 1;
        }
        return 0;
    }
}
