/*
 * A launcher drag view that shows itself only in certain launcher states and animates into its
 * drop position through the drag layer. It registers as a state listener when attached to a window
 * and unregisters when detached, so state updates reach it only while attached.
 * onStateTransitionComplete sets it VISIBLE for five listed states and INVISIBLE for every other
 * state. animateTo turns a target center into a view position by subtracting the registration
 * point.
 */
package com.android.launcher3.dragndrop;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;
import com.android.launcher3.statemanager.StateManager;

/**
 * A drag view whose visibility follows the launcher state.
 */
public class LauncherDragView extends DragView<Launcher> implements StateManager.StateListener<LauncherState> {

    /**
     * Both constructors only forward to DragView; the state listener is added later, in
     * onAttachedToWindow.
     */
    public LauncherDragView(Launcher launcher, Drawable bmp, int registrationX, int registrationY,
                            float initialScale, float scaleOnDrop, float finalScaleDps) {
        super(launcher, bmp, registrationX, registrationY, initialScale, scaleOnDrop, finalScaleDps);
    }

    public LauncherDragView(Launcher launcher, View content, int w, int h, int registrationX,
                            int registrationY, float initialScale, float scaleOnDrop, float finalScaleDps) {
        super(launcher, content, w, h, registrationX, registrationY, initialScale, scaleOnDrop,
                finalScaleDps);
    }

    @Override
    public void onStateTransitionComplete(LauncherState finalState) {
        // Any state outside these five hides the view without detaching it, so it reappears on the
        // next transition back into one of them.
        if (finalState == LauncherState.NORMAL || finalState == LauncherState.SPRING_LOADED
                || finalState == LauncherState.EDIT_MODE
                || finalState == LauncherState.FOLDER_SPRING_LOADED
                || finalState == LauncherState.FOLDER_STATE) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void animateTo(int toScreenCenterX, int toScreenCenterY, Runnable onCompleteRunnable,
                          int duration) {
        // For example, a target center of (500, 800) with a registration point of (40, 60) gives a
        // position of (460, 740).
        mTempLoc[0] = toScreenCenterX - mRegistrationX;
        mTempLoc[1] = toScreenCenterY - mRegistrationY;

        // mScaleOnDrop is passed for both scale arguments, so the view ends uniformly scaled, and
        // onCompleteRunnable is handed to the drag layer for when the animation ends.
        mActivity.getDragLayer().animateViewIntoPosition(this, mTempLoc, 1f, mScaleOnDrop,
                mScaleOnDrop, 0, onCompleteRunnable, duration);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listen for state changes to update the visibility while attached.
        mActivity.getStateManager().addStateListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the listener balances the add on attach, so a detached drag view is no longer
        // held or updated by the state manager.
        mActivity.getStateManager().removeStateListener(this);
    }
}
