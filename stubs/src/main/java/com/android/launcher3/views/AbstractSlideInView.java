// Stand-in for AOSP Launcher3 com.android.launcher3.views.AbstractSlideInView: a sheet that slides in from the bottom over a scrim, and slides out when closed or swiped down.
package com.android.launcher3.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.anim.PendingAnimation;

public abstract class AbstractSlideInView<T extends Context & ActivityContext>
        extends AbstractFloatingView {

    protected static final float TRANSLATION_SHIFT_CLOSED = 1f;
    protected static final float TRANSLATION_SHIFT_OPENED = 0f;
    private static final Interpolator DEFAULT_INTERPOLATOR = new PathInterpolator(0.4f, 0f, 0.2f, 1f);

    protected final T mActivityContext;
    protected final OpenCloseAnimation mOpenCloseAnimation = new OpenCloseAnimation();
    protected final SwipeDetector mSwipeDetector = new SwipeDetector();
    protected ViewGroup mContent;
    protected View mColorScrim;
    protected float mTranslationShift = TRANSLATION_SHIFT_CLOSED;
    protected float mFromTranslationShift;
    protected float mToTranslationShift;
    protected boolean mNoIntercept;

    /** The sheet's translation shift as an animatable property. */
    public static final android.util.Property<AbstractSlideInView, Float> TRANSLATION_SHIFT =
            new android.util.Property<AbstractSlideInView, Float>(Float.class, "translationShift") {
                @Override
                public Float get(AbstractSlideInView view) {
                    return view.mTranslationShift;
                }

                @Override
                public void set(AbstractSlideInView view, Float value) {
                    view.setTranslationShift(value);
                }
            };

    public AbstractSlideInView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mActivityContext = ActivityContext.lookupContext(context);
    }

    /** The drag layer the sheet is shown in. */
    protected com.android.launcher3.views.BaseDragLayer<?> getPopupContainer() {
        return mActivityContext.getDragLayer();
    }

    /** Adds the sheet (and its scrim) to the drag layer. */
    protected void attachToContainer() {
        int color = getScrimColor(getContext());
        if (color != Color.TRANSPARENT) {
            mColorScrim = new ScrimView(getContext(), null);
            mColorScrim.setBackgroundColor(color);
            initColorScrimAlpha(mColorScrim);
            getPopupContainer().addView(mColorScrim, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        getPopupContainer().addView(this);
    }

    /** Moves the content down by this part of its height (0 open, 1 closed); the scrim follows. */
    protected void setTranslationShift(float translationShift) {
        mTranslationShift = translationShift;
        if (mContent != null && needApplyTranslationShift()) mContent.setTranslationY(mTranslationShift * getShiftRange());
        if (mColorScrim != null) {
            mColorScrim.setAlpha(getScrimInterpolator().getInterpolation(1 - mTranslationShift));
        }
    }

    /** Where the sheet's translation shift stood when a simulated drag took over the open animation. */
    protected float mDragStartProgress;

    /** Prepares the whole opening slide (closed to open) over the default duration, ready to start. */
    protected com.android.launcher3.anim.AnimatorPlaybackController setUpDefaultOpenAnimation() {
        setUpOpenCloseAnimation(TRANSLATION_SHIFT_CLOSED, TRANSLATION_SHIFT_OPENED, getDefaultDuration());
        return mOpenCloseAnimation;
    }

    protected void setUpOpenAnimation(int duration) {
        setUpOpenAnimation((long) duration);
    }

    /** A drag that the launcher simulates (not the sheet's own touch) moves the sheet. */
    protected boolean isInSimulatedDrag() {
        return false;
    }

    /** Whether the slide moves the content (a sheet that animates itself says no). */
    protected boolean needApplyTranslationShift() {
        return true;
    }

    /** The distance (px) the content slides between open and closed. */
    protected float getShiftRange() {
        return mContent != null ? mContent.getHeight() : getHeight();
    }

    /** The scrim's alpha when it is attached. */
    protected void initColorScrimAlpha(View scrimView) {
    }

    /** This launcher's addition: the sheet's open/close look switches to or from the home screen's. */
    public void switchToHomeSearchAnimStyle(boolean isHomeState, boolean updateHiddenPagedViewAlpha,
            boolean updateAllAppsContainerView) {
    }

    /** Sets what runs when the close slide ends. */
    protected void updateEndAction(boolean animate) {
    }

    /** The open/close animation is built and about to play. */
    protected void onOpenCloseAnimationReady() {
    }

    /** Whether a drag released at this velocity, past this shift, closes the sheet. */
    protected boolean shouldClose(float velocity, float shiftThreshold) {
        return mTranslationShift > shiftThreshold;
    }

    /** Prepares the opening slide (from closed to open) over this duration. */
    protected void setUpOpenAnimation(long duration) {
        setUpOpenCloseAnimation(mTranslationShift, TRANSLATION_SHIFT_OPENED, duration);
    }

    private void setUpOpenCloseAnimation(float from, float to, long duration) {
        mFromTranslationShift = from;
        mToTranslationShift = to;
        PendingAnimation pending = new PendingAnimation(duration);
        onOpenCloseAnimationPending(pending);
        mOpenCloseAnimation.prepare(from, to, duration, pending);
        onOpenCloseAnimationReady();
    }

    /** Slides the sheet out over this duration (at once without animation), then removes it. */
    protected void handleClose(boolean animate, long defaultDuration) {
        if (!mIsOpen) return;
        if (!animate) {
            mOpenCloseAnimation.cancel();
            setTranslationShift(TRANSLATION_SHIFT_CLOSED);
            onCloseComplete();
            return;
        }
        setUpOpenCloseAnimation(mTranslationShift, TRANSLATION_SHIFT_CLOSED, defaultDuration);
        updateEndAction(animate);
        mOpenCloseAnimation.animationPlayer.setInterpolator(getIdleInterpolator());
        mOpenCloseAnimation.animationPlayer.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onCloseComplete();
            }
        });
        mOpenCloseAnimation.start();
    }

    /** The sheet is closed: it (and its scrim) leave the drag layer. */
    protected void onCloseComplete() {
        mIsOpen = false;
        getPopupContainer().removeView(this);
        if (mColorScrim != null) getPopupContainer().removeView(mColorScrim);
    }

    /** The sheet's background, drawn by the parent view of its content. */
    protected void setContentBackgroundWithParent(android.graphics.drawable.Drawable drawable,
            View parent) {
        parent.setBackground(drawable);
    }

    /** Lets accessibility services know the sheet opened. */
    protected void announceAccessibilityChanges() {
        if (mContent != null) {
            mContent.sendAccessibilityEvent(android.view.accessibility.AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        }
    }

    protected Interpolator getIdleInterpolator() {
        return DEFAULT_INTERPOLATOR;
    }

    protected int getDefaultDuration() {
        return 267;
    }

    protected int getScrimColor(Context context) {
        return Color.TRANSPARENT;
    }

    protected Interpolator getScrimInterpolator() {
        return android.view.animation.AnimationUtils.loadInterpolator(getContext(),
                android.R.interpolator.linear);
    }

    /** How far a swipe must move the sheet down (part of its height) to close it. */
    protected float getSuccessfulShiftThreshold() {
        return 0.5f;
    }

    /** More animations to play with the open/close slide. */
    protected void onOpenCloseAnimationPending(PendingAnimation animation) {
    }

    /** The user's swipe moved the sheet. */
    protected void onUserSwipeToDismissProgressChanged() {
    }

    /** Back closes the sheet. */
    public void onBackInvoked() {
        close(true);
    }

    @Override
    public boolean onControllerInterceptTouchEvent(MotionEvent ev) {
        if (mNoIntercept) return false;
        mSwipeDetector.onTouchEvent(ev);
        return mSwipeDetector.isDraggingOrSettling()
                || !getPopupContainer().isEventOverView(mContent, ev);
    }

    @Override
    public boolean onControllerTouchEvent(MotionEvent ev) {
        mSwipeDetector.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP && mSwipeDetector.isIdle()
                && !getPopupContainer().isEventOverView(mContent, ev)) {
            // A tap outside the content closes the sheet.
            close(true);
        }
        return true;
    }

    /** The user's drag moved the sheet by displacement (px, down positive); true when handled. */
    public boolean onDrag(float displacement) {
        float range = getShiftRange();
        if (range > 0) setTranslationShift(Math.max(0, displacement) / range);
        return true;
    }

    /** A drag on the sheet began, downward for a positive velocity. */
    public void onDragStart(boolean start, float startVelocity) {
    }

    /** The drag ended: far enough down closes the sheet, else it slides back open. */
    public void onDragEnd(float velocity) {
        if (shouldClose(velocity, getSuccessfulShiftThreshold())) {
            close(true);
        } else {
            setUpOpenAnimation(getDefaultDuration());
            mOpenCloseAnimation.start();
        }
    }

    /** The slide between two translation shifts, with the animations the sheet adds. */
    protected class OpenCloseAnimation extends com.android.launcher3.anim.AnimatorPlaybackController {
        public ValueAnimator animationPlayer = ValueAnimator.ofFloat(0f, 1f);
        private Animator mExtra;

        OpenCloseAnimation() {
            super(null);
        }

        @Override
        public ValueAnimator getAnimationPlayer() {
            return animationPlayer;
        }

        void prepare(float from, float to, long duration, PendingAnimation pending) {
            cancel();
            animationPlayer = ValueAnimator.ofFloat(from, to);
            animationPlayer.setDuration(duration);
            animationPlayer.addUpdateListener(a -> setTranslationShift((float) a.getAnimatedValue()));
            mExtra = pending.buildAnim();
        }

        public void start() {
            animationPlayer.start();
            if (mExtra != null) mExtra.start();
        }

        void cancel() {
            animationPlayer.cancel();
            if (mExtra != null) mExtra.cancel();
        }
    }

    /** Follows a vertical drag on the sheet: down moves it, far enough on release closes it. */
    protected class SwipeDetector {
        private float mDownY;
        private boolean mDragging;
        public float distanceY;

        public boolean isDraggingOrSettling() {
            return mDragging;
        }

        public boolean isIdle() {
            return !mDragging;
        }

        /** No drag is moving the sheet (this launcher's name for idle). */
        public boolean isPreviewIdleState() {
            return isIdle();
        }

        public boolean isIdleState() {
            return isIdle();
        }

        /** Whether the drag's end speed counts as a fling. */
        public boolean isFling(float velocity) {
            return Math.abs(velocity) > android.view.ViewConfiguration.get(getContext())
                    .getScaledTouchSlop() * 4;
        }

        public boolean onTouchEvent(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownY = ev.getY();
                    distanceY = 0;
                    mDragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    distanceY = ev.getY() - mDownY;
                    if (!mDragging && Math.abs(distanceY) > android.view.ViewConfiguration
                            .get(getContext()).getScaledTouchSlop()) {
                        mDragging = true;
                        onDragStart(true, distanceY);
                    }
                    if (mDragging && mContent != null && mContent.getHeight() > 0) {
                        onDrag(distanceY);
                        onUserSwipeToDismissProgressChanged();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mDragging) {
                        mDragging = false;
                        onDragEnd(distanceY);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    }
}
