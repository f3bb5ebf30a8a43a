// Stand-in for AOSP Launcher3 com.android.launcher3.AbstractFloatingView: a view floating over the launcher (popup, sheet, tip) that the drag layer hosts and closes.
package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.launcher3.views.ActivityContext;

public abstract class AbstractFloatingView extends LinearLayout {

    public static final int TYPE_FOLDER = 1 << 0;
    public static final int TYPE_ACTION_POPUP = 1 << 1;
    public static final int TYPE_WIDGETS_BOTTOM_SHEET = 1 << 2;
    public static final int TYPE_WIDGET_RESIZE_FRAME = 1 << 3;
    public static final int TYPE_WIDGETS_FULL_SHEET = 1 << 4;
    public static final int TYPE_ON_BOARD_POPUP = 1 << 5;
    public static final int TYPE_DISCOVERY_BOUNCE = 1 << 6;
    public static final int TYPE_SNACKBAR = 1 << 7;
    public static final int TYPE_TASK_MENU = 1 << 10;
    public static final int TYPE_OPTIONS_POPUP = 1 << 11;
    public static final long TYPE_ALL = -1L;

    protected boolean mIsOpen;

    public AbstractFloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractFloatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void close(boolean animate) {
        animate &= areAnimatorsEnabled();
        if (mIsOpen) {
            // Floating views are only opened on the main thread.
            handleClose(animate);
        }
        mIsOpen = false;
    }

    protected abstract void handleClose(boolean animate);

    protected abstract boolean isOfType(long type);

    /** Whether the view takes the touch (a tap outside it closes it). */
    public abstract boolean onControllerInterceptTouchEvent(MotionEvent ev);

    public boolean onControllerTouchEvent(MotionEvent ev) {
        return false;
    }

    /** Whether the view may take touches in the system gesture areas at the screen edges. */
    public boolean canInterceptEventsInSystemGestureRegion() {
        return false;
    }

    /** Whether a back press goes to this view while it is the top open one. */
    public boolean canHandleBack() {
        return true;
    }

    /** A back press while this view is the top open one: it closes. */
    public void onBackInvoked() {
        close(true);
    }

    public final boolean isOpen() {
        return mIsOpen;
    }

    protected boolean areAnimatorsEnabled() {
        return android.animation.ValueAnimator.areAnimatorsEnabled();
    }

    /** The open floating view of the given types nearest the top of the drag layer, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends AbstractFloatingView> T getTopOpenViewWithType(
            ActivityContext activity, long type) {
        return (T) getOpenView(activity, type);
    }

    public static <T extends AbstractFloatingView> T getTopOpenView(ActivityContext activity) {
        return getTopOpenViewWithType(activity, TYPE_ALL);
    }

    @SuppressWarnings("unchecked")
    public static <T extends AbstractFloatingView> T getOpenView(ActivityContext activity, long type) {
        ViewGroup dragLayer = activity.getDragLayer();
        if (dragLayer == null) return null;
        for (int i = dragLayer.getChildCount() - 1; i >= 0; i--) {
            View child = dragLayer.getChildAt(i);
            if (child instanceof AbstractFloatingView) {
                AbstractFloatingView view = (AbstractFloatingView) child;
                if (view.isOfType(type) && view.isOpen()) return (T) view;
            }
        }
        return null;
    }

    public static boolean hasOpenView(ActivityContext activity, long type) {
        return getOpenView(activity, type) != null;
    }

    public static void closeOpenContainer(ActivityContext activity, long type) {
        AbstractFloatingView view = getOpenView(activity, type);
        if (view != null) view.close(true);
    }

    public static void closeOpenViews(ActivityContext activity, boolean animate, long type) {
        ViewGroup dragLayer = activity.getDragLayer();
        if (dragLayer == null) return;
        for (int i = dragLayer.getChildCount() - 1; i >= 0; i--) {
            View child = dragLayer.getChildAt(i);
            if (child instanceof AbstractFloatingView
                    && ((AbstractFloatingView) child).isOfType(type)) {
                ((AbstractFloatingView) child).close(animate);
            }
        }
    }

    public static void closeAllOpenViews(ActivityContext activity, boolean animate) {
        closeOpenViews(activity, animate, TYPE_ALL);
    }

    public static void closeAllOpenViews(ActivityContext activity) {
        closeAllOpenViews(activity, true);
    }
}
