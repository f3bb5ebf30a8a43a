// Stand-in for AOSP Quickstep RecentsDisplayModel: the recents window state per display.
package com.android.quickstep.fallback.window;

import android.content.Context;
import com.android.launcher3.util.DaggerSingletonTracker;
import com.android.launcher3.util.WallpaperColorHints;

/**
 * This stub keeps no per-display recents state, unlike the AOSP model; it only stores its
 * constructor arguments.
 */
public class RecentsDisplayModel {

    private final Context mContext;
    private final WallpaperColorHints mWallpaperColorHints;
    private final DaggerSingletonTracker mTracker;

    public RecentsDisplayModel(Context context, WallpaperColorHints wallpaperColorHints, DaggerSingletonTracker tracker) {
        mContext = context;
        mWallpaperColorHints = wallpaperColorHints;
        mTracker = tracker;
    }
}
