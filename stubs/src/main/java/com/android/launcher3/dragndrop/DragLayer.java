// Stand-in for AOSP Launcher3 com.android.launcher3.dragndrop.DragLayer: the launcher's root view; routes drags and the swipe up to the app drawer.
package com.android.launcher3.dragndrop;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Insets;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;
import com.android.launcher3.views.BaseDragLayer;

public class DragLayer extends BaseDragLayer<Launcher> {

    protected final Launcher mLauncher;
    private final int mTouchSlop;
    private DragController mDragController;
    private float mDownX;
    private float mDownY;
    /** The view animating into its drop position, until the animation ends or is cleared. */
    private View mDropView;

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLauncher = Launcher.getLauncher(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setup(DragController dragController) {
        mDragController = dragController;
        recreateControllers();
    }

    @Override
    public void recreateControllers() {
        mControllers = mLauncher.createTouchControllers();
    }

    /** Moves the view (a child of this layer) to pos, then runs onCompleteRunnable. */
    public void animateViewIntoPosition(View view, int[] pos, float alpha, float scaleX,
            float scaleY, int animationEndStyle, Runnable onCompleteRunnable, int duration) {
        mDropView = view;
        view.animate().translationX(pos[0]).translationY(pos[1]).alpha(alpha)
                .scaleX(scaleX).scaleY(scaleY).setDuration(Math.max(0, duration))
                .withEndAction(() -> {
                    if (mDropView == view) mDropView = null;
                    if (onCompleteRunnable != null) onCompleteRunnable.run();
                });
    }

    /** Stops the drop animation and takes its view off the layer. */
    public void clearAnimatedView() {
        if (mDropView != null) {
            View view = mDropView;
            mDropView = null;
            view.animate().cancel();
            removeView(view);
        }
    }

    /** The listener a fling animation of a dropped view reports to; none here. */
    protected Animator.AnimatorListener createFlingAnimationListener() {
        return null;
    }

    /** The insets of the system gestures that always win over the layer's touches. */
    protected Insets getMandatorySystemGestureInsets(WindowInsets insets) {
        return insets.getInsets(WindowInsets.Type.mandatorySystemGestures());
    }

    /** Whether an open popup or sheet may take the touch. */
    protected boolean canFindActiveController() {
        return true;
    }

    /**
     * Flies the drag view into the rect (in this layer), fading and scaling it, then removes it
     * and runs onCompleteRunnable.
     */
    public void animateView(DragView view, Rect to, float finalAlpha, float finalScaleX,
            float finalScaleY, int duration, TimeInterpolator motionInterpolator,
            Runnable onCompleteRunnable, int animationEndStyle, View anchorView) {
        view.animate().translationX(to.left).translationY(to.top).alpha(finalAlpha)
                .scaleX(finalScaleX).scaleY(finalScaleY).setDuration(Math.max(0, duration))
                .setInterpolator(motionInterpolator).withEndAction(() -> {
                    view.remove();
                    if (onCompleteRunnable != null) onCompleteRunnable.run();
                });
    }

    /** The descendant's bounds in this layer as they would be with no view on the way scaled. */
    public float getDescendantRectRelativeToNoScaleSelf(View descendant, Rect r) {
        int[] pos = new int[2];
        int[] self = new int[2];
        descendant.getLocationInWindow(pos);
        getLocationInWindow(self);
        int left = pos[0] - self[0];
        int top = pos[1] - self[1];
        r.set(left, top, left + descendant.getMeasuredWidth(), top + descendant.getMeasuredHeight());
        return 1f;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // An open popup or sheet sees the touch first (a tap outside a popup closes it).
        if (canFindActiveController() && findActiveController(ev)) {
            return true;
        }
        if (mDragController != null && mDragController.onControllerInterceptTouchEvent(ev)) {
            return true;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && mLauncher.isInState(LauncherState.NORMAL)) {
            float dy = ev.getY() - mDownY;
            // A swipe up on the home screen opens the app drawer.
            if (-dy > 2 * mTouchSlop && -dy > Math.abs(ev.getX() - mDownX)) {
                mLauncher.getStateManager().goToState(LauncherState.ALL_APPS);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dispatchToActiveController(ev)) {
            return true;
        }
        if (mDragController != null && mDragController.onControllerTouchEvent(ev)) {
            return true;
        }
        // The rest of an intercepted swipe is consumed here.
        return ev.getActionMasked() != MotionEvent.ACTION_DOWN;
    }
}
