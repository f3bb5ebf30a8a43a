// Stand-in for AOSP Launcher3 com.android.launcher3.anim.AnimatedFloat: a float that animators drive, telling its owner on each change.
package com.android.launcher3.anim;

import android.util.FloatProperty;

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

    private final Runnable mUpdateCallback;

    /** The current value; set directly it changes without telling the owner. */
    public float value;

    public AnimatedFloat(Runnable updateCallback) {
        mUpdateCallback = updateCallback;
    }

    /** Sets the value and tells the owner when it changed. */
    public void updateValue(float v) {
        if (Float.compare(v, value) != 0) {
            value = v;
            mUpdateCallback.run();
        }
    }
}
