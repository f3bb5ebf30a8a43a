// Stand-in for AOSP Quickstep RecentsModel: the recent tasks and their thumbnails.
package com.android.quickstep;

import android.content.Context;
import com.android.launcher3.graphics.ThemeManager;
import com.android.launcher3.statehandlers.DesktopVisibilityController;
import com.android.launcher3.util.DaggerSingletonTracker;
import com.android.launcher3.util.DisplayController;
import com.android.launcher3.util.LockedUserState;
import dagger.Lazy;

/**
 * This stub only stores its arguments and loads nothing, where Launcher3's class keeps the recent
 * tasks with thumbnail and icon caches and listens for task changes.
 */
public class RecentsModel {

    private final Context mContext;
    private final SystemUiProxy mSystemUiProxy;
    private final TopTaskTracker mTopTaskTracker;
    private final DisplayController mDisplayController;
    private final LockedUserState mLockedUserState;
    private final Lazy<ThemeManager> mThemeManagerLazy;
    private final DesktopVisibilityController mDesktopVisibilityController;
    private final DaggerSingletonTracker mTracker;

    public RecentsModel(Context context, SystemUiProxy systemUiProxy, TopTaskTracker topTaskTracker, DisplayController displayController, LockedUserState lockedUserState, Lazy<ThemeManager> themeManagerLazy, DesktopVisibilityController desktopVisibilityController, DaggerSingletonTracker tracker) {
        mContext = context;
        mSystemUiProxy = systemUiProxy;
        mTopTaskTracker = topTaskTracker;
        mDisplayController = displayController;
        mLockedUserState = lockedUserState;
        mThemeManagerLazy = themeManagerLazy;
        mDesktopVisibilityController = desktopVisibilityController;
        mTracker = tracker;
    }
}
