// Stand-in for AOSP Quickstep com.android.quickstep.util.GestureExclusionManager: tells listeners when the system gesture exclusion regions change.
package com.android.quickstep.util;

import android.graphics.Region;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In this stub, regions arrive only through onExclusionChanged, whereas the AOSP manager registers
 * with the window manager to hear exclusion changes.
 */
public class GestureExclusionManager {

    public static final GestureExclusionManager INSTANCE = new GestureExclusionManager();

    private final List<ExclusionListener> mListeners = new CopyOnWriteArrayList<>();
    private Region mLastUnrestrictedOrNull;

    public void addListener(ExclusionListener listener) {
        mListeners.add(listener);
        if (mLastUnrestrictedOrNull != null) {
            listener.onGestureExclusionChanged(mLastUnrestrictedOrNull);
        }
    }

    public void removeListener(ExclusionListener listener) {
        mListeners.remove(listener);
    }

    /** The system reported new exclusion regions. */
    public void onExclusionChanged(Region unrestrictedOrNull) {
        mLastUnrestrictedOrNull = unrestrictedOrNull;
        for (ExclusionListener listener : mListeners) {
            listener.onGestureExclusionChanged(unrestrictedOrNull);
        }
    }

    public interface ExclusionListener {
        void onGestureExclusionChanged(Region unrestrictedOrNull);
    }
}
