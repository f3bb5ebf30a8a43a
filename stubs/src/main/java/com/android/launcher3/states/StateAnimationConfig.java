// Stand-in for AOSP Launcher3 com.android.launcher3.states.StateAnimationConfig: the interpolators a state animation uses, per animated part.
package com.android.launcher3.states;

import android.util.SparseArray;
import android.view.animation.Interpolator;

public class StateAnimationConfig {

    private final SparseArray<Interpolator> mInterpolators = new SparseArray<>();

    public void setInterpolator(int animId, Interpolator interpolator) {
        mInterpolators.put(animId, interpolator);
    }

    public Interpolator getInterpolator(int animId, Interpolator fallback) {
        return mInterpolators.get(animId, fallback);
    }
}
