// Stand-in for AOSP Launcher3 quickstep com.android.launcher3.uioverrides.touchcontrollers.StatusBarTouchController, as this launcher has it: a swipe down on the home screen is handed to a search proxy listener (another app's search) instead of the notification shade.
package com.android.launcher3.uioverrides.touchcontrollers;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;
import com.android.launcher3.util.TouchController;

import proxy.SearchProxyListener;

public class StatusBarTouchController implements TouchController {

    private final Launcher mLauncher;
    private final SearchProxyListener mListener;
    private final float mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mCanIntercept;

    public StatusBarTouchController(Launcher launcher, SearchProxyListener listener) {
        mLauncher = launcher;
        mListener = listener;
        mTouchSlop = 2 * ViewConfiguration.get(launcher).getScaledTouchSlop();
    }

    @Override
    public boolean onControllerInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Only on the home screen, with nothing floating over it, while the search is connected.
            mCanIntercept = mLauncher.isInState(LauncherState.NORMAL)
                    && AbstractFloatingView.getTopOpenView(mLauncher) == null && mListener.isActive();
            mDownX = ev.getX();
            mDownY = ev.getY();
        } else if (mCanIntercept && ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && !mLauncher.getDragController().isDragging()) {
            float dy = ev.getY() - mDownY;
            if (dy > mTouchSlop && dy > Math.abs(ev.getX() - mDownX)) {
                mLauncher.getStatsLogManager().logger().log(mListener.getLogEvent());
                // The listener sees the gesture from a down where the swipe now is.
                MotionEvent down = MotionEvent.obtain(ev);
                down.setAction(MotionEvent.ACTION_DOWN);
                dispatch(down);
                down.recycle();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onControllerTouchEvent(MotionEvent ev) {
        dispatch(ev);
        return true;
    }

    private void dispatch(MotionEvent ev) {
        if (mListener.willHandleAction(ev.getActionMasked())) {
            mListener.onTouchEvent(mLauncher, ev);
        }
    }
}
