// Stand-in for AOSP Launcher3 com.android.launcher3.anim.PendingAnimation: a set of property animations built up, then played together over one duration.
package com.android.launcher3.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.util.FloatProperty;
import android.view.View;

import java.util.ArrayList;

public class PendingAnimation {

    private final long mDuration;
    private final ArrayList<Animator> mAnims = new ArrayList<>();

    public PendingAnimation(long duration) {
        mDuration = duration;
    }

    /** Animates the target's property from one value to another. */
    public <T> void addFloat(T target, FloatProperty<T> property, float from, float to,
            TimeInterpolator interpolator) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(target, property, from, to);
        anim.setInterpolator(interpolator);
        mAnims.add(anim);
    }

    /** Fades the view to this alpha. */
    public void setViewAlpha(View view, float alpha, TimeInterpolator interpolator) {
        if (view == null || view.getAlpha() == alpha) return;
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, View.ALPHA, alpha);
        anim.setInterpolator(interpolator);
        mAnims.add(anim);
    }

    private final ArrayList<Animator.AnimatorListener> mListeners = new ArrayList<>();

    /** Told when the built animation starts and ends. */
    public void addListener(Animator.AnimatorListener listener) {
        mListeners.add(listener);
    }

    /** Called on each frame while the animation plays. */
    public void addOnFrameListener(android.animation.ValueAnimator.AnimatorUpdateListener listener) {
        android.animation.ValueAnimator frames = android.animation.ValueAnimator.ofFloat(0f, 1f);
        frames.addUpdateListener(listener);
        mAnims.add(frames);
    }

    /** Animates the float from one value to another. */
    public void addAnimatedFloat(AnimatedFloat target, float from, float to, TimeInterpolator interpolator) {
        android.animation.ValueAnimator anim = android.animation.ValueAnimator.ofFloat(from, to);
        anim.setInterpolator(interpolator);
        anim.addUpdateListener(a -> target.updateValue((float) a.getAnimatedValue()));
        mAnims.add(anim);
    }

    public void add(Animator anim) {
        mAnims.add(anim);
    }

    /** All the animations, played together over the duration. */
    public AnimatorSet buildAnim() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(mAnims);
        set.setDuration(mDuration);
        for (Animator.AnimatorListener l : mListeners) set.addListener(l);
        return set;
    }
}
