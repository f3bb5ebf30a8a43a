// Stand-in for AOSP Launcher3 com.android.launcher3.util.MSDLPlayerWrapper: the multi-sensory haptic player.
package com.android.launcher3.util;

import android.content.Context;

public class MSDLPlayerWrapper {

    private final Context mContext;

    public MSDLPlayerWrapper(Context context) {
        mContext = context;
    }
}
