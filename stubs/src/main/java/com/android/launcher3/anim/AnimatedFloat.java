// Stand-in for AOSP Launcher3 com.android.launcher3.anim.AnimatedFloat: a float value that tells its callback each time it changes.
package com.android.launcher3.anim;

import java.util.function.Consumer;

public class AnimatedFloat {

    private final Consumer<Float> mUpdateCallback;
    public float value;

    public AnimatedFloat(Consumer<Float> updateCallback) {
        mUpdateCallback = updateCallback;
    }

    public void updateValue(float v) {
        if (Float.compare(v, value) != 0) {
            value = v;
            mUpdateCallback.accept(v);
        }
    }
}
