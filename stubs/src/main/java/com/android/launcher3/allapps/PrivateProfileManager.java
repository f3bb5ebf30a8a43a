// Stand-in for AOSP Launcher3 com.android.launcher3.allapps.PrivateProfileManager: locks and unlocks the private profile through quiet mode.
package com.android.launcher3.allapps;

import android.content.Intent;
import android.os.UserHandle;
import android.os.UserManager;

import com.android.launcher3.logging.StatsLogManager;
import com.android.launcher3.pm.UserCache;

public class PrivateProfileManager {

    private final UserManager mUserManager;
    private final StatsLogManager mStatsLogManager;
    private final UserCache mUserCache;

    public PrivateProfileManager(UserManager userManager, StatsLogManager statsLogManager,
            UserCache userCache) {
        mUserManager = userManager;
        mStatsLogManager = statsLogManager;
        mUserCache = userCache;
    }

    /** Puts the private profile into quiet mode; nothing happens without a private profile. */
    public void lock() {
        UserHandle user = mUserCache.getPrivateUser();
        if (user != null) {
            mUserManager.requestQuietModeEnabled(true, user);
        }
    }

    /**
     * Takes the private profile out of quiet mode, then starts successIntent (when given) once it
     * is unlocked; a profile already unlocked is left as it is, and successIntent is not started.
     */
    public void unLock(Intent successIntent) {
        UserHandle user = mUserCache.getPrivateUser();
        if (user == null || !mUserManager.isQuietModeEnabled(user)) {
            return;
        }
        mUserManager.requestQuietModeEnabled(false, user);
        if (successIntent != null && !mUserManager.isQuietModeEnabled(user)) {
            mUserCache.getContext().startActivity(
                    new Intent(successIntent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
