// Stand-in for AOSP Launcher3 com.android.launcher3.touch.WorkspaceTouchListener: a long press on the home screen's empty space (the touches no item took) opens the home screen's options.
package com.android.launcher3.touch;

import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;
import com.android.launcher3.Workspace;

public class WorkspaceTouchListener extends GestureDetector.SimpleOnGestureListener
        implements View.OnTouchListener {

    private final Launcher mLauncher;
    private final Workspace<?> mWorkspace;
    private final GestureDetector mGestureDetector;

    public WorkspaceTouchListener(Launcher launcher, Workspace<?> workspace) {
        mLauncher = launcher;
        mWorkspace = workspace;
        mGestureDetector = new GestureDetector(workspace.getContext(), this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent ev) {
        mGestureDetector.onTouchEvent(ev);
        // The pages still scroll with the touch.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent ev) {
        if (!mLauncher.isInState(LauncherState.NORMAL)
                || AbstractFloatingView.getTopOpenView(mLauncher) != null
                || mLauncher.getDragController().isDragging()) {
            return;
        }
        mWorkspace.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        mLauncher.showDefaultOptions(ev.getX() + mWorkspace.getX(), ev.getY() + mWorkspace.getY());
    }
}
