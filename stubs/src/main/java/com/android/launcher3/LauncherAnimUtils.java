// Stand-in for AOSP Launcher3 com.android.launcher3.LauncherAnimUtils: view properties animations use.
package com.android.launcher3;

import android.util.FloatProperty;
import android.view.View;

public class LauncherAnimUtils {

    /** A view's vertical translation. */
    public static final FloatProperty<View> VIEW_TRANSLATE_Y = new FloatProperty<View>("translateY") {
        @Override
        public Float get(View view) {
            return view.getTranslationY();
        }

        @Override
        public void setValue(View view, float y) {
            view.setTranslationY(y);
        }
    };

    /** The width of layout params. */
    public static final android.util.IntProperty<android.view.ViewGroup.LayoutParams> LAYOUT_WIDTH =
            new android.util.IntProperty<android.view.ViewGroup.LayoutParams>("width") {
        @Override
        public Integer get(android.view.ViewGroup.LayoutParams lp) {
            return lp.width;
        }

        @Override
        public void setValue(android.view.ViewGroup.LayoutParams lp, int width) {
            lp.width = width;
        }
    };

    /** The height of layout params. */
    public static final android.util.IntProperty<android.view.ViewGroup.LayoutParams> LAYOUT_HEIGHT =
            new android.util.IntProperty<android.view.ViewGroup.LayoutParams>("height") {
        @Override
        public Integer get(android.view.ViewGroup.LayoutParams lp) {
            return lp.height;
        }

        @Override
        public void setValue(android.view.ViewGroup.LayoutParams lp, int height) {
            lp.height = height;
        }
    };

    /** Scales of the home screen pages and of the dock, combined from several sources by index. */
    public static final com.android.launcher3.util.MultiScalePropertyFactory<Workspace<?>>
            WORKSPACE_SCALE_PROPERTY_FACTORY =
            new com.android.launcher3.util.MultiScalePropertyFactory<>("workspace_scale_property");
    public static final com.android.launcher3.util.MultiScalePropertyFactory<Hotseat>
            HOTSEAT_SCALE_PROPERTY_FACTORY =
            new com.android.launcher3.util.MultiScalePropertyFactory<>("hotseat_scale_property");

    /** A view's alpha. */
    public static final FloatProperty<View> VIEW_ALPHA = new FloatProperty<View>("viewAlpha") {
        @Override
        public void setValue(View view, float alpha) {
            view.setAlpha(alpha);
        }

        @Override
        public Float get(View view) {
            return view.getAlpha();
        }
    };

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
