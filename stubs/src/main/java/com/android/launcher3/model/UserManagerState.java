// Stand-in for AOSP Launcher3 com.android.launcher3.model.UserManagerState: which user profiles are quiet (paused) during a model load.
package com.android.launcher3.model;

import android.os.UserHandle;
import android.os.UserManager;

import java.util.HashMap;
import java.util.Map;

public class UserManagerState {

    private final Map<UserHandle, Boolean> mQuietUsers = new HashMap<>();

    /** Reads the quiet-mode state of every profile. */
    public void init(UserManager userManager) {
        mQuietUsers.clear();
        for (UserHandle user : userManager.getUserProfiles()) {
            mQuietUsers.put(user, userManager.isQuietModeEnabled(user));
        }
    }

    public boolean isUserQuiet(UserHandle user) {
        Boolean quiet = mQuietUsers.get(user);
        return quiet != null && quiet;
    }
}
