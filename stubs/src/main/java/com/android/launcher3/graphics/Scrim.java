// Stand-in for AOSP Launcher3 com.android.launcher3.graphics.Scrim: a colour drawn over a view, its alpha set by a progress.
package com.android.launcher3.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.util.FloatProperty;
import android.view.View;

public class Scrim {

    public static final FloatProperty<Scrim> SCRIM_PROGRESS = new FloatProperty<Scrim>("scrimProgress") {
        @Override
        public Float get(Scrim scrim) {
            return scrim.mScrimProgress;
        }

        @Override
        public void setValue(Scrim scrim, float value) {
            scrim.setScrimProgress(value);
        }
    };

    protected final View mRoot;
    protected float mScrimProgress;
    protected int mScrimColor;
    protected int mScrimAlpha = 0;

    /**
     * mScrimColor is never set here, so the scrim draws black, unlike Launcher3, which reads the
     * colour from the launcher theme.
     */
    public Scrim(View view) {
        mRoot = view;
    }

    public void draw(Canvas canvas) {
        if (mScrimAlpha > 0) {
            canvas.drawColor(Color.argb(mScrimAlpha, Color.red(mScrimColor),
                    Color.green(mScrimColor), Color.blue(mScrimColor)));
        }
    }

    public void setScrimProgress(float progress) {
        if (mScrimProgress != progress) {
            mScrimProgress = progress;
            mScrimAlpha = Math.round(255 * mScrimProgress);
            mRoot.invalidate();
        }
    }
}
