// Stand-in for AOSP Launcher3 com.android.launcher3.anim.AnimatedFloat: a float value (that animators can drive) that tells its callback each time it changes.
package com.android.launcher3.anim;

import android.util.FloatProperty;

import java.util.function.Consumer;

public class AnimatedFloat {

    public static final FloatProperty<AnimatedFloat> VALUE = new FloatProperty<AnimatedFloat>("value") {
        @Override
        public void setValue(AnimatedFloat obj, float v) {
            obj.updateValue(v);
        }

        @Override
        public Float get(AnimatedFloat obj) {
            return obj.value;
        }
    };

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
