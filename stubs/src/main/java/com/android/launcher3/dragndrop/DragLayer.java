// Stand-in for AOSP Launcher3 com.android.launcher3.dragndrop.DragLayer: the launcher's root view; routes drags and the swipe up to the app drawer.
package com.android.launcher3.dragndrop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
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

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLauncher = Launcher.getLauncher(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setup(DragController dragController) {
        mDragController = dragController;
    }

    /** Moves the view (a child of this layer) to pos, then runs onCompleteRunnable. */
    public void animateViewIntoPosition(View view, int[] pos, float alpha, float scaleX,
            float scaleY, int animationEndStyle, Runnable onCompleteRunnable, int duration) {
        view.animate().translationX(pos[0]).translationY(pos[1]).alpha(alpha)
                .scaleX(scaleX).scaleY(scaleY).setDuration(Math.max(0, duration))
                .withEndAction(onCompleteRunnable);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // An open popup or sheet sees the touch first (a tap outside a popup closes it).
        if (findActiveController(ev)) {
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
