// Stand-in for AOSP Launcher3 com.android.launcher3.util.WallpaperColorHints: the wallpaper colour hints (dark text/theme).
package com.android.launcher3.util;

import android.content.Context;

public class WallpaperColorHints {

    private final Context mContext;
    private final DaggerSingletonTracker mTracker;

    public WallpaperColorHints(Context context, DaggerSingletonTracker tracker) {
        mContext = context;
        mTracker = tracker;
    }
}
