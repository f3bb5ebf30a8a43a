// Stand-in for AOSP Launcher3 com.android.launcher3.touch.WorkspaceTouchListener: a long press on the home screen's empty space opens its options.
package com.android.launcher3.touch;

import android.graphics.PointF;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;
import com.android.launcher3.Workspace;
import com.android.launcher3.views.OptionsPopupView;

/**
 * Sees the touches no home-screen item took. A finger held still on the home screen for the
 * long-press time opens the options; the touch still goes on to the workspace, which turns pages.
 */
public class WorkspaceTouchListener implements View.OnTouchListener, Runnable {

    private final Launcher mLauncher;
    private final Workspace<?> mWorkspace;
    private final PointF mTouchDownPoint = new PointF();
    private final float mTouchSlop;

    public WorkspaceTouchListener(Launcher launcher, Workspace<?> workspace) {
        mLauncher = launcher;
        mWorkspace = workspace;
        mTouchSlop = ViewConfiguration.get(launcher).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View view, MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mWorkspace.removeCallbacks(this);
                mTouchDownPoint.set(ev.getX(), ev.getY());
                if (mLauncher.isInState(LauncherState.NORMAL)) {
                    mWorkspace.postDelayed(this, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(ev.getX() - mTouchDownPoint.x, ev.getY() - mTouchDownPoint.y)
                        > mTouchSlop) {
                    mWorkspace.removeCallbacks(this);
                }
                break;
            default:
                mWorkspace.removeCallbacks(this);
                break;
        }
        return false;
    }

    @Override
    public void run() {
        mWorkspace.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        OptionsPopupView.showDefaultOptions(mLauncher, mTouchDownPoint.x, mTouchDownPoint.y);
    }
}
