// Stand-in for AOSP Launcher3 com.android.launcher3.CheckLongPressHelper: turns a touch held still on a view for the long-press timeout into a long press.
package com.android.launcher3;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class CheckLongPressHelper {

    private final View mView;
    private final View.OnLongClickListener mListener;
    private final float mSlop;
    private float mLongPressTimeoutFactor = 1f;
    private boolean mHasPerformedLongPress;
    private Runnable mPendingCheckForLongPress;

    public CheckLongPressHelper(View v) {
        this(v, null);
    }

    public CheckLongPressHelper(View v, View.OnLongClickListener listener) {
        mView = v;
        mListener = listener;
        mSlop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
    }

    /** Feed the view's touch events here. */
    public void onTouchEvent(MotionEvent ev) {
        // A stylus held with its button pressed gets no immediate long press in this stub, unlike
        // Launcher3's helper, which triggers it at once on down or move; here every long press
        // waits for the timeout.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelLongPress();
                postCheckForLongPress();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                cancelLongPress();
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getX() < -mSlop || ev.getY() < -mSlop
                        || ev.getX() > mView.getWidth() + mSlop
                        || ev.getY() > mView.getHeight() + mSlop) {
                    cancelLongPress();
                }
                break;
        }
    }

    /** Scales the long-press timeout. */
    public void setLongPressTimeoutFactor(float longPressTimeoutFactor) {
        mLongPressTimeoutFactor = longPressTimeoutFactor;
    }

    private void postCheckForLongPress() {
        mHasPerformedLongPress = false;
        if (mPendingCheckForLongPress == null) {
            mPendingCheckForLongPress = this::triggerLongPress;
        }
        mView.postDelayed(mPendingCheckForLongPress,
                (long) (ViewConfiguration.getLongPressTimeout() * mLongPressTimeoutFactor));
    }

    public void cancelLongPress() {
        mHasPerformedLongPress = false;
        clearCallbacks();
    }

    public boolean hasPerformedLongPress() {
        return mHasPerformedLongPress;
    }

    /** This launcher's hook: whether the view counts as focused for a long press (its window's focus). */
    protected boolean isViewHasFocus(View view) {
        return view.hasWindowFocus();
    }

    private void triggerLongPress() {
        if (mView.getParent() != null && isViewHasFocus(mView)
                && (!mView.isPressed() || mListener != null) && !mHasPerformedLongPress) {
            boolean handled = mListener != null ? mListener.onLongClick(mView)
                    : mView.performLongClick();
            if (handled) {
                mView.setPressed(false);
                mHasPerformedLongPress = true;
            }
            clearCallbacks();
        }
    }

    private void clearCallbacks() {
        if (mPendingCheckForLongPress != null) {
            mView.removeCallbacks(mPendingCheckForLongPress);
            mPendingCheckForLongPress = null;
        }
    }
}
