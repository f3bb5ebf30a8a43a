// Stand-in for AOSP Quickstep ContextualSearchHapticManager: the haptic of the contextual search gesture.
package com.android.quickstep.util;

import android.content.Context;
import com.android.launcher3.util.VibratorWrapper;

/**
 * This stub only stores its arguments and plays no haptic, unlike the AOSP manager.
 */
public class ContextualSearchHapticManager {

    private final Context mContext;
    private final ContextualSearchStateManager mContextualSearchStateManager;
    private final VibratorWrapper mVibratorWrapper;

    public ContextualSearchHapticManager(Context context, ContextualSearchStateManager contextualSearchStateManager, VibratorWrapper vibratorWrapper) {
        mContext = context;
        mContextualSearchStateManager = contextualSearchStateManager;
        mVibratorWrapper = vibratorWrapper;
    }
}
