// Stand-in for AOSP Launcher3 com.android.launcher3.LauncherAnimUtils: view properties animations use.
package com.android.launcher3;

import android.util.FloatProperty;
import android.view.View;

public class LauncherAnimUtils {

    /** Scales a view on both axes together. */
    public static final FloatProperty<View> SCALE_PROPERTY = new FloatProperty<View>("scale") {
        @Override
        public Float get(View view) {
            return view.getScaleX();
        }

        @Override
        public void setValue(View view, float scale) {
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    };
}
