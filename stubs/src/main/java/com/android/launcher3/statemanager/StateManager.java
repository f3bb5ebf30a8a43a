// Stand-in for AOSP Launcher3 com.android.launcher3.statemanager.StateManager: switches the activity between its states.
package com.android.launcher3.statemanager;

import java.util.ArrayList;

public class StateManager<S extends BaseState<S>, T extends StatefulActivity<S>> {

    private final T mActivity;
    private final ArrayList<StateListener<S>> mListeners = new ArrayList<>();
    private S mState;
    private S mRestState;

    public StateManager(T activity, S initialState) {
        mActivity = activity;
        mState = initialState;
    }

    private android.animation.AnimatorSet mCurrentAnimation;
    private kotlin.jvm.functions.Function0<Boolean> mKeepCurrentAnimation;

    /**
     * The animation (an app launch) that runs with the launcher in its state: a move to another
     * state cancels it, unless keep says then that it is to go on (this launcher's form).
     */
    public void setCurrentAnimation(kotlin.jvm.functions.Function0<Boolean> keep,
            android.animation.AnimatorSet anim) {
        if (mCurrentAnimation != null && mCurrentAnimation != anim) mCurrentAnimation.cancel();
        mCurrentAnimation = anim;
        mKeepCurrentAnimation = keep;
        anim.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (mCurrentAnimation == animation) mCurrentAnimation = null;
            }
        });
    }

    public S getState() {
        return mState;
    }

    /** A state animation is playing (states switch at once here, so only a user-controlled one). */
    public boolean isInTransition() {
        return mUserControlledAnimation != null && mUserControlledAnimation.getAnimationPlayer().isRunning();
    }

    private com.android.launcher3.anim.AnimatorPlaybackController mUserControlledAnimation;

    /** An animation the user drives (a sheet's open slide), held until a state move finds it no longer running. */
    public void setCurrentUserControlledAnimation(com.android.launcher3.anim.AnimatorPlaybackController controller) {
        mUserControlledAnimation = controller;
    }

    /** States switch at once here, so the manager is always in a stable state. */
    public boolean isInStableState() {
        return true;
    }

    /** Whether the manager rests in this state. */
    public boolean isInStableState(S state) {
        return mState == state && isInStableState();
    }

    public void goToState(S state) {
        goToState(state, true);
    }

    public void goToState(S state, boolean animated) {
        // The state it is in is set again while a user-controlled animation (a sheet's slide) is
        // held, which is let go once it has ended.
        if (state == mState && mUserControlledAnimation == null) return;
        if (mUserControlledAnimation != null && !isInTransition()) mUserControlledAnimation = null;
        if (mCurrentAnimation != null && !Boolean.TRUE.equals(mKeepCurrentAnimation.invoke())) {
            android.animation.AnimatorSet current = mCurrentAnimation;
            mCurrentAnimation = null;
            current.cancel();
        }
        for (StateListener<S> l : new ArrayList<>(mListeners)) l.onStateTransitionStart(state);
        mState = state;
        mActivity.onStateSetEnd(state);
        for (StateListener<S> l : new ArrayList<>(mListeners)) l.onStateTransitionComplete(state);
    }

    /**
     * The animation of the parts of a move between two states that run on their own (apart from
     * a gesture): states switch at once here and have none, so it only runs the config's length.
     */
    public android.animation.Animator createAtomicAnimation(S fromState, S toState,
            com.android.launcher3.states.StateAnimationConfig config) {
        android.animation.AnimatorSet set = new android.animation.AnimatorSet();
        set.play(android.animation.ValueAnimator.ofFloat(0f, 1f).setDuration(config.duration));
        return set;
    }

    /** The state to go back to once a temporary one ends; null for none. */
    public void setRestState(S restState) {
        mRestState = restState;
    }

    /** Switches to the state and tells the listener, as if an animation to it had run and ended. */
    public void goToState(S state, android.animation.Animator.AnimatorListener listener) {
        goToState(state, true);
        android.animation.ValueAnimator done = android.animation.ValueAnimator.ofFloat(0f, 1f);
        listener.onAnimationStart(done);
        listener.onAnimationEnd(done);
    }

    public android.animation.AnimatorSet getCurrentAnimation() {
        return mCurrentAnimation;
    }

    /** Holds the animation now playing, cancelling the one held before. */
    public void setCurrentAnimation(android.animation.AnimatorSet animation) {
        if (mCurrentAnimation != null && mCurrentAnimation != animation) mCurrentAnimation.cancel();
        mCurrentAnimation = animation;
        mKeepCurrentAnimation = () -> false;
    }

    public void addStateListener(StateListener<S> listener) {
        mListeners.add(listener);
    }

    public void removeStateListener(StateListener<S> listener) {
        mListeners.remove(listener);
    }

    public interface StateListener<S> {
        default void onStateTransitionStart(S toState) { }

        default void onStateTransitionComplete(S finalState) { }
    }
}
