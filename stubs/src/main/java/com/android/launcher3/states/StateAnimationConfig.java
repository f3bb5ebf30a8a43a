// Stand-in for AOSP Launcher3 com.android.launcher3.states.StateAnimationConfig: how a move between launcher states animates (its length, the parts it skips and the interpolator of each animated part).
package com.android.launcher3.states;

import android.util.SparseArray;
import android.view.animation.Interpolator;

public class StateAnimationConfig {

    /** The length of the move in ms. */
    public long duration;
    /** The parts the move skips (overview, depth, scrim) and whether the user drives it. */
    public int animFlags = 0;

    private final SparseArray<Interpolator> mInterpolators = new SparseArray<>();

    public void setInterpolator(int animId, Interpolator interpolator) {
        mInterpolators.put(animId, interpolator);
    }

    public Interpolator getInterpolator(int animId, Interpolator fallback) {
        return mInterpolators.get(animId, fallback);
    }
}
