// Stand-in for AOSP Launcher3 com.android.launcher3.LauncherAnimationRunner: runs the launcher's side of a remote app transition on the launcher's thread and tells the system when it has ended.
package com.android.launcher3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;
import android.view.IRemoteAnimationFinishedCallback;
import android.view.IRemoteAnimationRunner;
import android.view.RemoteAnimationTarget;

import com.android.quickstep.util.RectFSpringAnim;

public class LauncherAnimationRunner extends IRemoteAnimationRunner.Stub {

    private final Handler mHandler;
    private final RemoteAnimationFactory mFactory;
    private AnimationResult mAnimationResult;

    public LauncherAnimationRunner(Handler handler, RemoteAnimationFactory factory) {
        mHandler = handler;
        mFactory = factory;
    }

    /** Called by the system (on a binder thread) when the transition starts. */
    @Override
    public void onAnimationStart(int transit, RemoteAnimationTarget[] apps,
            RemoteAnimationTarget[] wallpapers, RemoteAnimationTarget[] nonApps,
            IRemoteAnimationFinishedCallback finishedCallback) {
        mHandler.post(() -> {
            finishExistingAnimation();
            mAnimationResult = new AnimationResult(() -> {
                try {
                    if (finishedCallback != null) finishedCallback.onAnimationFinished();
                } catch (RemoteException e) {
                    // The system's side is gone: nothing to tell it.
                }
            });
            mFactory.onAnimationStart(transit, apps, wallpapers, nonApps, mAnimationResult);
        });
    }

    @Override
    public void onAnimationCancelled() {
        mHandler.post(() -> {
            finishExistingAnimation();
            mFactory.onAnimationCancelled();
        });
    }

    private void finishExistingAnimation() {
        if (mAnimationResult != null) {
            mAnimationResult.finish();
            mAnimationResult = null;
        }
    }

    /** Builds the launcher's animation for one remote transition. */
    public interface RemoteAnimationFactory {
        void onAnimationStart(int transit, RemoteAnimationTarget[] appTargets,
                RemoteAnimationTarget[] wallpaperTargets, RemoteAnimationTarget[] nonAppTargets,
                AnimationResult result);

        default void onAnimationCancelled() { }
    }

    /** The animation the launcher hands back for one remote transition. */
    public static final class AnimationResult {

        private final Runnable mSyncFinishRunnable;
        private boolean mFinished;
        private boolean mInitialized;
        private AnimatorSet mAnimator;
        private RectFSpringAnim mWindowAnim;

        AnimationResult(Runnable syncFinishRunnable) {
            mSyncFinishRunnable = syncFinishRunnable;
        }

        public boolean isFinished() {
            return mFinished;
        }

        /** Ends the transition: the system is told at once. */
        public void finish() {
            if (!mFinished) {
                mFinished = true;
                mSyncFinishRunnable.run();
            }
        }

        public void setAnimation(AnimatorSet animation, Context context) {
            setAnimation(animation, context, null, true);
        }

        /**
         * Starts the animation (none ends the transition at once); when it ends the transition is
         * finished and the callback runs.
         */
        public void setAnimation(AnimatorSet animation, Context context, Runnable onCompleteCallback,
                boolean skipFirstFrame) {
            if (mInitialized) {
                throw new IllegalStateException("Animation already initialized");
            }
            mInitialized = true;
            mAnimator = animation;
            if (mAnimator == null) {
                finish();
            } else if (mFinished) {
                // The transition was cancelled before the animation was ready: jump to its end.
                mAnimator.start();
                mAnimator.end();
                if (onCompleteCallback != null) onCompleteCallback.run();
            } else {
                mAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        finish();
                        if (onCompleteCallback != null) onCompleteCallback.run();
                    }
                });
                mAnimator.start();
            }
        }

        /** As above, with the window spring that plays beside the set (this launcher's addition). */
        public void setAnimation(AnimatorSet animation, Context context, Runnable onCompleteCallback,
                boolean skipFirstFrame, RectFSpringAnim windowAnim) {
            mWindowAnim = windowAnim;
            setAnimation(animation, context, onCompleteCallback, skipFirstFrame);
        }

        /** The window spring of the transition, when one was handed over. */
        public RectFSpringAnim getWindowAnim() {
            return mWindowAnim;
        }
    }
}
