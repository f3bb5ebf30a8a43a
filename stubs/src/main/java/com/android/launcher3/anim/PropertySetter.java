// Stand-in for AOSP Launcher3 com.android.launcher3.anim.PropertySetter: sets view properties a state move changes, at once (NO_ANIM_PROPERTY_SETTER) or through animators.
package com.android.launcher3.anim;

import android.animation.TimeInterpolator;
import android.view.View;

public class PropertySetter {

    /** Sets each property at once. */
    public static final PropertySetter NO_ANIM_PROPERTY_SETTER = new PropertySetter();

    public void setViewBackgroundColor(View view, int color, TimeInterpolator interpolator) {
        view.setBackgroundColor(color);
    }
}
