// Stand-in for AOSP Quickstep com.android.quickstep.util.RectFSpringAnim: moves a rect from a start rect to a target rect along a damped spring, telling listeners each frame.
package com.android.quickstep.util;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;

import com.android.launcher3.DeviceProfile;

import java.util.ArrayList;
import java.util.List;

public class RectFSpringAnim {

    private final DefaultSpringConfig mConfig;
    private final RectF mCurrentRect = new RectF();
    private final List<OnUpdateListener> mOnUpdateListeners = new ArrayList<>();
    private final List<Animator.AnimatorListener> mAnimatorListeners = new ArrayList<>();
    private final ValueAnimator mProgress = ValueAnimator.ofFloat(0f, 1f);
    private boolean mStarted;
    private boolean mEnded;
    private boolean mTargetPositionChanged;

    public RectFSpringAnim(DefaultSpringConfig config) {
        mConfig = config;
        mCurrentRect.set(config.startRect);
        mProgress.setDuration(config.durationMs);
        mProgress.setInterpolator(t -> config.springPosition(t));
        mProgress.addUpdateListener(a -> onProgress((float) a.getAnimatedValue()));
        mProgress.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }
        });
    }

    public void addOnUpdateListener(OnUpdateListener listener) {
        mOnUpdateListeners.add(listener);
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        mAnimatorListeners.add(listener);
    }

    /** The target moved (the icon the window flies to was laid out again): the spring follows it. */
    public void onTargetPositionChanged() {
        mTargetPositionChanged = true;
    }

    public boolean isTargetPositionChanged() {
        return mTargetPositionChanged;
    }

    /** Starts the spring; the velocity is taken in by the spring's start (the stand-in starts at rest). */
    public void start(Context context, DeviceProfile profile, PointF velocityPxPerMs) {
        if (mStarted) return;
        mStarted = true;
        for (Animator.AnimatorListener l : new ArrayList<>(mAnimatorListeners)) {
            l.onAnimationStart(mProgress);
        }
        mProgress.start();
    }

    /** Jumps to the target and ends. */
    public void end() {
        if (!mStarted || mEnded) return;
        mProgress.end();
    }

    public void cancel() {
        if (!mStarted || mEnded) return;
        for (Animator.AnimatorListener l : new ArrayList<>(mAnimatorListeners)) {
            l.onAnimationCancel(mProgress);
        }
        mProgress.cancel();
    }

    private void onProgress(float progress) {
        if (mEnded) return;
        RectF start = mConfig.startRect;
        RectF target = mConfig.targetRect;
        mCurrentRect.set(
                start.left + (target.left - start.left) * progress,
                start.top + (target.top - start.top) * progress,
                start.right + (target.right - start.right) * progress,
                start.bottom + (target.bottom - start.bottom) * progress);
        for (OnUpdateListener l : new ArrayList<>(mOnUpdateListeners)) {
            l.onUpdate(mCurrentRect, Math.min(1f, Math.max(0f, progress)));
        }
    }

    private void finish() {
        if (mEnded) return;
        mEnded = true;
        for (Animator.AnimatorListener l : new ArrayList<>(mAnimatorListeners)) {
            l.onAnimationEnd(mProgress);
        }
    }

    public boolean isEnded() {
        return mEnded;
    }

    /** Told each frame of the rect and the progress from start (0) to target (1). */
    public interface OnUpdateListener {
        void onUpdate(RectF currentRect, float progress);
    }

    /** Where the spring starts and ends, and how stiff and damped it is. */
    public static class DefaultSpringConfig {
        public final RectF startRect;
        public final RectF targetRect;
        public final float stiffness;
        public final float dampingRatio;
        public final long durationMs;

        public DefaultSpringConfig(Context context, DeviceProfile deviceProfile, RectF startRect,
                RectF targetRect) {
            this(context, deviceProfile, startRect, targetRect, 0);
        }

        /** The type 1 is an app opening (a stiffer spring than closing to the home screen). */
        public DefaultSpringConfig(Context context, DeviceProfile deviceProfile, RectF startRect,
                RectF targetRect, int type) {
            this.startRect = new RectF(startRect);
            this.targetRect = new RectF(targetRect);
            this.stiffness = type == 1 ? 400f : 300f;
            this.dampingRatio = 0.95f;
            // The spring is taken as settled after about five time constants.
            this.durationMs = (long) (1000 * 5 / (dampingRatio * Math.sqrt(stiffness)));
        }

        /** The damped spring's position (0 at the start, 1 at rest) at the fraction of its duration. */
        float springPosition(float fraction) {
            if (fraction >= 1f) return 1f;
            double t = fraction * durationMs / 1000.0;
            double w = Math.sqrt(stiffness);
            double wd = w * Math.sqrt(1 - dampingRatio * dampingRatio);
            double decay = Math.exp(-dampingRatio * w * t);
            return (float) (1 - decay * (Math.cos(wd * t) + dampingRatio * w / wd * Math.sin(wd * t)));
        }
    }
}
