// Stand-in for AOSP Launcher3 quickstep com.android.launcher3.taskbar.StashedHandleView: the stashed taskbar's handle, light over dark content and dark over light content.
package com.android.launcher3.taskbar;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.function.IntConsumer;

public class StashedHandleView extends View {

    private static final long COLOR_CHANGE_DURATION = 120;

    private final int mStashedHandleLightColor;
    private final int mStashedHandleDarkColor;
    private final Rect mSampledRegion = new Rect();
    private final int[] mTmpArr = new int[2];
    private ObjectAnimator mColorChangeAnim;
    private Boolean mIsRegionDark;
    private boolean mAppTransitionPendAndCancel;

    public StashedHandleView(Context context) {
        this(context, null);
    }

    public StashedHandleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStashedHandleLightColor = 0xebffffff;
        mStashedHandleDarkColor = 0x99000000;
    }

    /** The region to sample: the handle's bounds in this view, on the screen. */
    public void updateSampledRegion(Rect stashedHandleBounds) {
        getLocationOnScreen(mTmpArr);
        mSampledRegion.set(stashedHandleBounds);
        mSampledRegion.offset(mTmpArr[0], mTmpArr[1]);
    }

    public Rect getSampledRegion() {
        return mSampledRegion;
    }

    /**
     * Light handle over a dark region, dark over a light one; the new colour also goes to
     * {@code onColor} (the navigation buttons). While an app transition is pending and cancelled
     * the colour is set at once.
     */
    public void updateHandleColor(boolean isRegionDark, boolean animate, IntConsumer onColor) {
        if (mIsRegionDark != null && mIsRegionDark == isRegionDark) {
            return;
        }
        if (mColorChangeAnim != null) {
            mColorChangeAnim.cancel();
        }
        mIsRegionDark = isRegionDark;
        int newColor = isRegionDark ? mStashedHandleLightColor : mStashedHandleDarkColor;
        if (animate && !mAppTransitionPendAndCancel) {
            mColorChangeAnim = ObjectAnimator.ofArgb(this, "backgroundColor", newColor);
            mColorChangeAnim.setDuration(COLOR_CHANGE_DURATION);
            mColorChangeAnim.start();
        } else {
            setBackgroundColor(newColor);
        }
        onColor.accept(newColor);
    }

    public void setAppTransitionPendAndCancel(boolean pendAndCancel) {
        mAppTransitionPendAndCancel = pendAndCancel;
    }
}
