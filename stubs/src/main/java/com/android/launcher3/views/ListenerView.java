// Stand-in for AOSP Launcher3 com.android.launcher3.views.ListenerView: an invisible floating view in the drag layer that calls its listener when the launcher is touched or its floating views are closed.
package com.android.launcher3.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.android.launcher3.AbstractFloatingView;

public class ListenerView extends AbstractFloatingView {

    public static final int TYPE_LISTENER = 1 << 11;

    private Runnable mCloseListener;
    private boolean mIsHomeSwipeFloatingView;
    private float mUpdateProgress;

    public ListenerView(Context context) {
        this(context, null);
    }

    public ListenerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void setListener(Runnable listener) {
        mCloseListener = listener;
    }

    /** This launcher's addition: the view stands for the floating view of a swipe home. */
    public void setIsHomeSwipeFloatingView(boolean isHomeSwipeFloatingView) {
        mIsHomeSwipeFloatingView = isHomeSwipeFloatingView;
    }

    public boolean isHomeSwipeFloatingView() {
        return mIsHomeSwipeFloatingView;
    }

    /** This launcher's addition: the progress of the animation the view listens for. */
    public void setUpdateProgress(float progress) {
        mUpdateProgress = progress;
    }

    public float getUpdateProgress() {
        return mUpdateProgress;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mIsOpen = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mIsOpen = false;
    }

    @Override
    protected void handleClose(boolean animate) {
        if (mIsOpen && mCloseListener != null) {
            mCloseListener.run();
        }
    }

    @Override
    protected boolean isOfType(long type) {
        return (type & TYPE_LISTENER) != 0;
    }

    /** A touch on the launcher ends what the view listens for. */
    @Override
    public boolean onControllerInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            close(false);
        }
        return false;
    }
}
