// Stand-in for AOSP Launcher3 com.android.launcher3.graphics.SysUiScrim: the shade drawn over the top of the launcher behind the status bar, its strength animatable (progress times multiplier).
package com.android.launcher3.graphics;

import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.android.launcher3.anim.AnimatedFloat;

public class SysUiScrim {

    private static final int SHADE_COLOR = 0x66000000;

    private final View mRoot;
    private final GradientDrawable mTopScrim = new GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM, new int[] {SHADE_COLOR, 0});
    private final AnimatedFloat mSysUiProgress = new AnimatedFloat(v -> reapplySysUiAlpha());
    private final AnimatedFloat mSysUiAnimMultiplier = new AnimatedFloat(v -> reapplySysUiAlpha());
    private int mAlpha = 255;

    public SysUiScrim(View root) {
        mRoot = root;
        mSysUiProgress.value = 1f;
        mSysUiAnimMultiplier.value = 1f;
    }

    public AnimatedFloat getSysUIProgress() {
        return mSysUiProgress;
    }

    public AnimatedFloat getSysUIMultiplier() {
        return mSysUiAnimMultiplier;
    }

    private void reapplySysUiAlpha() {
        mAlpha = Math.round(255 * mSysUiProgress.value * mSysUiAnimMultiplier.value);
        mRoot.invalidate();
    }

    /** Draws the shade over the top tenth of the root. */
    public void draw(Canvas canvas) {
        if (mAlpha <= 0) return;
        mTopScrim.setBounds(0, 0, mRoot.getWidth(), mRoot.getHeight() / 10);
        mTopScrim.setAlpha(mAlpha);
        mTopScrim.draw(canvas);
    }
}
