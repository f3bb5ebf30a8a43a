// Stand-in for AOSP Quickstep com.android.launcher3.QuickstepTransitionManager: builds the remote animations of app launches from the launcher (the launcher's content recedes while the app's window grows from the item) and of windows closing back to it.
package com.android.launcher3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActivityOptions;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Trace;
import android.util.Pair;
import android.view.RemoteAnimationAdapter;
import android.view.RemoteAnimationTarget;
import android.view.View;

import com.android.launcher3.dragndrop.DragLayer;
import com.android.launcher3.model.data.ItemInfo;
import com.android.launcher3.uioverrides.QuickstepLauncher;
import com.android.launcher3.util.ActivityOptionsWrapper;
import com.android.launcher3.util.RunnableList;
import com.android.launcher3.views.FloatingIconView;
import com.android.quickstep.util.RectFSpringAnim;
import com.android.quickstep.util.SurfaceTransaction;
import com.android.quickstep.util.SurfaceTransactionApplier;
import com.android.quickstep.views.TaskView;

import java.util.HashMap;

public class QuickstepTransitionManager {

    private static final String TAG = "QuickstepTransition";

    public static final long APP_LAUNCH_DURATION = 500;
    private static final long CLOSING_TRANSITION_DURATION_MS = 250;
    private static final long STATUS_BAR_TRANSITION_DURATION = 120;

    protected final QuickstepLauncher mLauncher;
    protected final DragLayer mDragLayer;
    protected final DeviceProfile mDeviceProfile;
    protected final Handler mHandler = new Handler(Looper.getMainLooper());

    /** Per task, the start type and open mode its launch was asked with (this launcher's addition). */
    protected final HashMap<Integer, Pair<Integer, Integer>> mTaskStartParams = new HashMap<>();

    /** Whether the launcher counts as hidden behind an opening app (from its launch to the end). */
    private boolean mForcedInvisible;
    protected final Animator.AnimatorListener mForceInvisibleListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            mForcedInvisible = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            mForcedInvisible = false;
        }
    };

    public QuickstepTransitionManager(Context context) {
        mLauncher = (QuickstepLauncher) Launcher.getLauncher(context);
        mDragLayer = mLauncher.getDragLayer();
        mDeviceProfile = mLauncher.getDeviceProfile();
    }

    public boolean isLauncherForcedInvisible() {
        return mForcedInvisible;
    }

    /**
     * The options that make the system animate the launch of the item's app through this
     * manager's runner.
     */
    public ActivityOptionsWrapper getActivityLaunchOptions(View v, ItemInfo item) {
        RunnableList onEndCallback = new RunnableList();
        LauncherAnimationRunner runner = new LauncherAnimationRunner(mHandler,
                createAppLaunchAnimationRunner(v, onEndCallback));
        ActivityOptions options = ActivityOptions.makeRemoteAnimation(new RemoteAnimationAdapter(
                runner, APP_LAUNCH_DURATION, APP_LAUNCH_DURATION - STATUS_BAR_TRANSITION_DURATION));
        return new ActivityOptionsWrapper(options, onEndCallback);
    }

    protected AppLaunchAnimationRunner createAppLaunchAnimationRunner(View v,
            RunnableList onEndCallback) {
        return new AppLaunchAnimationRunner(v, onEndCallback);
    }

    /** An app started without the launcher's runner (this launcher's addition); nothing by default. */
    protected void startOpenAppAnim(RemoteAnimationTarget[] appTargets) {
    }

    /** The rect a window closes to when it has no icon on the home screen: icon-sized, above the dock. */
    protected RectF getDefaultWindowTargetRect() {
        float half = mDeviceProfile.iconSizePx / 2f;
        float x = mDeviceProfile.widthPx / 2f;
        float y = mDeviceProfile.heightPx - mDeviceProfile.hotseatBarSizePx;
        return new RectF(x - half, y - half, x + half, y + half);
    }

    /** The bounds of the first opening window, turned by the rotation change. */
    protected Rect getWindowTargetBounds(RemoteAnimationTarget[] appTargets, int rotationChange) {
        Rect bounds = new Rect(0, 0, mDeviceProfile.widthPx, mDeviceProfile.heightPx);
        for (RemoteAnimationTarget target : appTargets) {
            if (target.mode == RemoteAnimationTarget.MODE_OPENING && target.screenSpaceBounds != null
                    && !target.screenSpaceBounds.isEmpty()) {
                bounds.set(target.screenSpaceBounds);
                break;
            }
        }
        if (rotationChange % 2 != 0) {
            bounds.set(bounds.top, bounds.left, bounds.bottom, bounds.right);
        }
        return bounds;
    }

    /** The largest rotation change among the targets (quarter turns). */
    protected int getRotationChange(RemoteAnimationTarget[] appTargets) {
        int rotationChange = 0;
        for (RemoteAnimationTarget target : appTargets) {
            if (Math.abs(target.getRotationChange()) > Math.abs(rotationChange)) {
                rotationChange = target.getRotationChange();
            }
        }
        return rotationChange;
    }

    protected static boolean areAllTargetsTranslucent(RemoteAnimationTarget[] targets) {
        boolean translucent = true;
        for (RemoteAnimationTarget target : targets) {
            if (target.mode == RemoteAnimationTarget.MODE_OPENING) {
                translucent &= target.isTranslucent;
            }
        }
        return translucent;
    }

    protected static boolean launcherIsATargetWithMode(RemoteAnimationTarget[] targets, int mode) {
        if (targets == null) return false;
        for (RemoteAnimationTarget target : targets) {
            if (target.mode == mode && target.taskInfo != null && target.taskInfo.topActivityType
                    == android.app.WindowConfiguration.ACTIVITY_TYPE_HOME) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps the rect between the launcher's and the target's coordinates. The launcher turns with
     * the display here, so both share one rotation and the rect is the same.
     */
    protected void transferRectToTargetCoordinate(RemoteAnimationTarget target, RectF currentRect,
            boolean toLauncher, RectF resultRect) {
        resultRect.set(currentRect);
    }

    /** Whether the view is a task of the overview the launcher is showing. */
    protected boolean isLaunchingFromRecents(View v, RemoteAnimationTarget[] targets) {
        return v instanceof TaskView && mLauncher.isInState(LauncherState.OVERVIEW);
    }

    /** A task launched from the overview: the overview fades out and the launcher goes home under the app. */
    protected void composeRecentsLaunchAnimator(AnimatorSet anim, View v,
            RemoteAnimationTarget[] appTargets, RemoteAnimationTarget[] wallpaperTargets,
            RemoteAnimationTarget[] nonAppTargets, boolean launcherClosing) {
        View overview = mLauncher.getOverviewPanel();
        anim.play(ObjectAnimator.ofFloat(overview, View.ALPHA, 1f, 0f)
                .setDuration(APP_LAUNCH_DURATION / 2));
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mLauncher.getStateManager().goToState(LauncherState.NORMAL, false);
                overview.setAlpha(1f);
            }
        });
    }

    /** Marks the animation in the system trace as the user journey given. */
    protected void addCujInstrumentation(Animator anim, int cuj) {
        String section = "launcher-cuj-" + cuj;
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                Trace.beginAsyncSection(section, cuj);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Trace.endAsyncSection(section, cuj);
            }
        });
    }

    /** Whether a widget's launch shows no animation: when the system removes animations. */
    protected boolean shouldSkipWidgetAnimation(View v) {
        return RemoveAnimationSettingsTracker.INSTANCE.get(mLauncher).isRemoveAnimationEnabled();
    }

    private app.launcher.anim.LauncherContentAnimator mContentAnimator;

    /**
     * The launcher's content (home screen pages and dock) receding as an app opens, or coming
     * back as one closes, and what puts it back as it was afterwards. In this launcher the
     * content springs (LauncherContentAnimator); the set only starts the springs.
     */
    protected Pair<AnimatorSet, Runnable> getLauncherContentAnimator(boolean isAppOpening,
            int startDelay, boolean skipAllAppsScale, LauncherAnimationRunner.AnimationResult result) {
        if (mContentAnimator == null) {
            mContentAnimator = new app.launcher.anim.LauncherContentAnimator(mLauncher);
        }
        app.launcher.anim.LauncherContentAnimator content = mContentAnimator;
        ValueAnimator springStart = ValueAnimator.ofFloat(0f, 1f);
        springStart.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (isAppOpening) {
                    content.show();
                } else {
                    content.animateToBackground();
                }
            }
        });
        AnimatorSet set = new AnimatorSet();
        set.play(springStart);
        set.setStartDelay(startDelay);
        set.setDuration(APP_LAUNCH_DURATION * 7 / 10);
        // Behind the opened app the content is put back at rest; a closing one springs to rest.
        Runnable reset = isAppOpening ? content::resetViews : () -> { };
        return new Pair<>(set, reset);
    }

    /** Registers the runner the system runs when an app closes back to the launcher. */
    public void registerRemoteAnimations() {
        android.view.RemoteAnimationDefinition definition = new android.view.RemoteAnimationDefinition();
        definition.addRemoteAnimation(android.view.WindowManager.TRANSIT_OLD_WALLPAPER_OPEN,
                android.app.WindowConfiguration.ACTIVITY_TYPE_STANDARD,
                new RemoteAnimationAdapter(new LauncherAnimationRunner(mHandler,
                        new WallpaperOpenLauncherAnimationRunner()),
                        CLOSING_TRANSITION_DURATION_MS, 0));
        mLauncher.registerRemoteAnimations(definition);
    }

    /**
     * An app closing to the launcher: its window springs down to the default rect (no view of
     * the launcher stands for it here) while the launcher's content comes back.
     */
    private class WallpaperOpenLauncherAnimationRunner
            implements LauncherAnimationRunner.RemoteAnimationFactory {
        @Override
        public void onAnimationStart(int transit, RemoteAnimationTarget[] appTargets,
                RemoteAnimationTarget[] wallpaperTargets, RemoteAnimationTarget[] nonAppTargets,
                LauncherAnimationRunner.AnimationResult result) {
            AnimatorSet anim = new AnimatorSet();
            RectF startRect = new RectF(getWindowTargetBounds(new RemoteAnimationTarget[0], 0));
            for (RemoteAnimationTarget target : appTargets) {
                if (target.mode == RemoteAnimationTarget.MODE_CLOSING
                        && target.screenSpaceBounds != null) {
                    startRect.set(target.screenSpaceBounds);
                    break;
                }
            }
            RectFSpringAnim windowAnim = getClosingWindowAnimators(anim, appTargets, null,
                    new PointF(), startRect,
                    com.android.quickstep.utils.WindowModeHelper.getScaledWindowCornerRadius(mLauncher));
            if (launcherIsATargetWithMode(appTargets, RemoteAnimationTarget.MODE_OPENING)) {
                Pair<AnimatorSet, Runnable> content = getLauncherContentAnimator(false, 0, false, result);
                anim.play(content.first);
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        content.second.run();
                    }
                });
            }
            result.setAnimation(anim, mLauncher, null, false, windowAnim);
        }
    }

    /**
     * The spring of a window closing to the launched view (or to the default rect when there is
     * none), with the view's floating copy coming back on it.
     */
    protected RectFSpringAnim getClosingWindowAnimators(AnimatorSet animation,
            RemoteAnimationTarget[] targets, View launchedView, PointF velocityPxPerS,
            RectF closingWindowStartRectF, float startWindowCornerRadius) {
        RectF targetRect = getDefaultWindowTargetRect();
        FloatingIconView floatingView = null;
        if (launchedView != null && launchedView.getParent() != null) {
            floatingView = FloatingIconView.getFloatingIconView(mLauncher, launchedView, null, null,
                    true, targetRect, false);
        }
        RectFSpringAnim anim = new RectFSpringAnim(new RectFSpringAnim.DefaultSpringConfig(
                mLauncher, mDeviceProfile, closingWindowStartRectF, targetRect));
        Rect windowBounds = new Rect();
        closingWindowStartRectF.round(windowBounds);
        FloatingIconView icon = floatingView;
        anim.addOnUpdateListener(new SpringAnimRunner(targets, targetRect, windowBounds,
                new Rect(0, 0, mDeviceProfile.widthPx, mDeviceProfile.heightPx),
                startWindowCornerRadius) {
            @Override
            public void onUpdate(RectF currentRectF, float progress) {
                if (icon != null) {
                    icon.update(1f, currentRectF, progress, 0f, getCornerRadius(progress), false);
                }
                super.onUpdate(currentRectF, progress);
            }
        });
        if (floatingView != null) anim.addAnimatorListener(floatingView);
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator a) {
                anim.start(mLauncher, mDeviceProfile, velocityPxPerS);
            }
        });
        return anim;
    }

    /** Builds the launch animation of one app from one view, once the system starts the transition. */
    public class AppLaunchAnimationRunner implements LauncherAnimationRunner.RemoteAnimationFactory {

        protected final View mV;
        protected final RunnableList mOnEndCallback;

        public AppLaunchAnimationRunner(View v, RunnableList onEndCallback) {
            mV = v;
            mOnEndCallback = onEndCallback;
        }

        @Override
        public void onAnimationStart(int transit, RemoteAnimationTarget[] appTargets,
                RemoteAnimationTarget[] wallpaperTargets, RemoteAnimationTarget[] nonAppTargets,
                LauncherAnimationRunner.AnimationResult result) {
            AnimatorSet anim = new AnimatorSet();
            if (launcherIsATargetWithMode(appTargets, RemoteAnimationTarget.MODE_CLOSING)) {
                anim.addListener(mForceInvisibleListener);
                Pair<AnimatorSet, Runnable> content = getLauncherContentAnimator(true, 0, false, result);
                anim.play(content.first);
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        content.second.run();
                    }
                });
            }
            anim.play(ValueAnimator.ofFloat(0f, 1f).setDuration(APP_LAUNCH_DURATION));
            result.setAnimation(anim, mLauncher, mOnEndCallback::executeAllAndDestroy, true);
        }

        @Override
        public void onAnimationCancelled() {
            mOnEndCallback.executeAllAndDestroy();
        }
    }

    /**
     * Moves the app's windows with the spring's rect each frame: each window of the mode given is
     * scaled to the rect's width, cropped to its height and its corners rounded from the start
     * radius to the end radius.
     */
    public class SpringAnimRunner implements RectFSpringAnim.OnUpdateListener {

        private final RemoteAnimationTarget[] mAppTargets;
        private final Rect mWindowTargetBounds = new Rect();
        private final float mStartRadius;
        private final float mEndRadius;
        private final int mMode;
        private final SurfaceTransactionApplier mSurfaceApplier;

        /** The last frame's window matrix, crop, corner radius (in window px) and scale. */
        public final Matrix matrix = new Matrix();
        public final Rect windowCrop = new Rect();
        public float windowRadius;
        public float windowScale = 1f;

        /** A window closing onto the target rect, its corners rounding to a circle of the rect. */
        public SpringAnimRunner(RemoteAnimationTarget[] appTargets, RectF targetRect,
                Rect startRect, Rect windowTargetBounds, float startRadius) {
            this(appTargets, targetRect, startRect, windowTargetBounds, startRadius,
                    Math.max(1, targetRect.width()) / 2f, RemoteAnimationTarget.MODE_CLOSING);
        }

        public SpringAnimRunner(RemoteAnimationTarget[] appTargets, RectF targetRect,
                Rect startRect, Rect windowTargetBounds, float startRadius, float endRadius,
                int mode) {
            mAppTargets = appTargets;
            mWindowTargetBounds.set(windowTargetBounds);
            mStartRadius = startRadius;
            mEndRadius = endRadius;
            mMode = mode;
            mSurfaceApplier = new SurfaceTransactionApplier(mDragLayer);
        }

        public float getCornerRadius(float progress) {
            return Utilities.mapRange(progress, mStartRadius, mEndRadius);
        }

        @Override
        public void onUpdate(RectF currentRectF, float progress) {
            SurfaceTransaction transaction = new SurfaceTransaction();
            float width = Math.max(1, mWindowTargetBounds.width());
            windowScale = currentRectF.width() / width;
            if (windowScale <= 0) windowScale = 1f;
            windowCrop.set(0, 0, mWindowTargetBounds.width(),
                    Math.round(currentRectF.height() / windowScale));
            windowRadius = getCornerRadius(progress) / windowScale;
            matrix.setScale(windowScale, windowScale);
            matrix.postTranslate(currentRectF.left, currentRectF.top);
            for (int i = mAppTargets.length - 1; i >= 0; i--) {
                RemoteAnimationTarget target = mAppTargets[i];
                if (target.mode != mMode) continue;
                transaction.forSurface(target.leash)
                        .setMatrix(matrix)
                        .setWindowCrop(windowCrop)
                        .setAlpha(getWindowAlpha(progress))
                        .setCornerRadius(windowRadius);
            }
            updateParallelSurface(transaction, currentRectF, progress);
            scheduleApply(transaction);
        }

        /** Surfaces moving with the windows in the same transaction (this launcher's addition). */
        protected void updateParallelSurface(SurfaceTransaction transaction, RectF currentRectF,
                float progress) {
        }

        protected void scheduleApply(SurfaceTransaction transaction) {
            mSurfaceApplier.scheduleApply(transaction);
        }

        /** An opening window stays opaque; a closing one fades out over most of the spring. */
        protected float getWindowAlpha(float progress) {
            if (mMode == RemoteAnimationTarget.MODE_OPENING || progress <= 0f) return 1f;
            if (progress >= 0.85f) return 0f;
            return Utilities.mapToRange(progress, 0f, 0.85f, 1f, 0f,
                    t -> (float) Math.pow(t, 1.5));
        }
    }
}
