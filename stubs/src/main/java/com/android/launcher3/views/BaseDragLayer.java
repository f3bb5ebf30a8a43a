// Stand-in for AOSP Launcher3 com.android.launcher3.views.BaseDragLayer: the root frame that hosts drags and floating views (popups, sheets), with the window insets and coordinate helpers.
package com.android.launcher3.views;

import android.content.Context;
import android.graphics.Insets;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.android.launcher3.AbstractFloatingView;

public abstract class BaseDragLayer<T extends Context & ActivityContext> extends FrameLayout {

    protected final T mActivity;
    /** The activity (or other container) the layer belongs to; the same as mActivity. */
    protected final T mContainer;
    protected final Rect mInsets = new Rect();
    private AbstractFloatingView mActiveController;
    /** The layer's own touch handlers, offered each gesture after the open floating view. */
    protected com.android.launcher3.util.TouchController[] mControllers =
            new com.android.launcher3.util.TouchController[0];
    private com.android.launcher3.util.TouchController mActiveTouchController;

    public BaseDragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActivity = ActivityContext.lookupContext(context);
        mContainer = mActivity;
    }

    /** alphaChannelCount: how many alpha channels the layer's children blend (one here). */
    public BaseDragLayer(Context context, AttributeSet attrs, int alphaChannelCount) {
        this(context, attrs);
    }

    /** Sets up mControllers; the base layer has none of its own. */
    public void recreateControllers() {
    }

    /** The system bar insets of the window. */
    public Rect getInsets() {
        return mInsets;
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        Insets bars = insets.getInsets(WindowInsets.Type.systemBars());
        mInsets.set(bars.left, bars.top, bars.right, bars.bottom);
        return super.onApplyWindowInsets(insets);
    }

    /**
     * An open floating view (a popup) sees each touch first; it takes the gesture when it wants
     * (a tap outside a popup closes it).
     */
    protected boolean findActiveController(MotionEvent ev) {
        mActiveController = null;
        mActiveTouchController = null;
        AbstractFloatingView topView = AbstractFloatingView.getTopOpenView(mActivity);
        if (topView != null && topView.onControllerInterceptTouchEvent(ev)) {
            mActiveController = topView;
            return true;
        }
        for (com.android.launcher3.util.TouchController controller : mControllers) {
            if (controller.onControllerInterceptTouchEvent(ev)) {
                mActiveTouchController = controller;
                return true;
            }
        }
        return false;
    }

    protected boolean dispatchToActiveController(MotionEvent ev) {
        if (mActiveTouchController != null) return mActiveTouchController.onControllerTouchEvent(ev);
        return mActiveController != null && mActiveController.onControllerTouchEvent(ev);
    }

    /** Where the descendant's top left is, in this layer's coordinates; returns the scale. */
    public float getDescendantCoordRelativeToSelf(View descendant, float[] coord) {
        float scale = 1f;
        View v = descendant;
        while (v != this && v != null) {
            coord[0] = coord[0] * v.getScaleX() + v.getLeft() + v.getTranslationX()
                    - (v == descendant ? 0 : v.getScrollX());
            coord[1] = coord[1] * v.getScaleY() + v.getTop() + v.getTranslationY()
                    - (v == descendant ? 0 : v.getScrollY());
            scale *= v.getScaleX();
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
            if (v != null && v != this) {
                coord[0] -= v.getScrollX();
                coord[1] -= v.getScrollY();
            }
        }
        return scale;
    }

    /** The x of a custom-positioned child's layout params. */
    public static final android.util.IntProperty<LayoutParams> LAYOUT_X =
            new android.util.IntProperty<LayoutParams>("x") {
        @Override
        public Integer get(LayoutParams lp) {
            return lp.x;
        }

        @Override
        public void setValue(LayoutParams lp, int x) {
            lp.x = x;
        }
    };

    /** The y of a custom-positioned child's layout params. */
    public static final android.util.IntProperty<LayoutParams> LAYOUT_Y =
            new android.util.IntProperty<LayoutParams>("y") {
        @Override
        public Integer get(LayoutParams lp) {
            return lp.y;
        }

        @Override
        public void setValue(LayoutParams lp, int y) {
            lp.y = y;
        }
    };

    /** The view's bounds in this layer's coordinates (from their places in the window). */
    public void getViewRectRelativeToSelf(View v, Rect r) {
        int[] loc = new int[2];
        getLocationInWindow(loc);
        int x = loc[0];
        int y = loc[1];
        v.getLocationInWindow(loc);
        int left = loc[0] - x;
        int top = loc[1] - y;
        r.set(left, top, left + v.getMeasuredWidth(), top + v.getMeasuredHeight());
    }

    /** Where the child's top left is, in this layer's coordinates (loc); returns the scale. */
    public float getLocationInDragLayer(View child, int[] loc) {
        float[] coord = {0, 0};
        float scale = getDescendantCoordRelativeToSelf(child, coord);
        loc[0] = Math.round(coord[0]);
        loc[1] = Math.round(coord[1]);
        return scale;
    }

    /** The descendant's bounds, in this layer's coordinates; returns the scale. */
    public float getDescendantRectRelativeToSelf(View descendant, Rect r) {
        float[] coord = {0, 0};
        float scale = getDescendantCoordRelativeToSelf(descendant, coord);
        r.set((int) coord[0], (int) coord[1],
                (int) (coord[0] + scale * descendant.getMeasuredWidth()),
                (int) (coord[1] + scale * descendant.getMeasuredHeight()));
        return scale;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /** Children inflated into the layer get its layout params (which can place them at x, y). */
    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /** Children with a custom position go at their x, y in their width and height. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams() instanceof LayoutParams
                    && ((LayoutParams) child.getLayoutParams()).customPosition) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                child.layout(lp.x, lp.y, lp.x + lp.width, lp.y + lp.height);
            }
        }
    }

    /** Delivers a touch event made up by the launcher as if it came from the screen. */
    public boolean proxyTouchEvent(MotionEvent ev, boolean allowViewDispatch) {
        return dispatchTouchEvent(ev);
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {

        /** Where the child goes when it lays out at its own position. */
        public int x, y;
        public boolean customPosition = false;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams lp) {
            super(lp);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }
    }

    /** Whether the touch falls on the view (in this layer's coordinates). */
    public boolean isEventOverView(View view, MotionEvent ev) {
        if (view == null) return false;
        android.graphics.Rect hitRect = new android.graphics.Rect();
        getDescendantRectRelativeToSelf(view, hitRect);
        return hitRect.contains((int) ev.getX(), (int) ev.getY());
    }

    /** Told when the touch gesture that is going on ends (the finger lifts or the gesture is cancelled). */
    public interface TouchCompleteListener {
        void onTouchComplete();
    }

    private final java.util.ArrayList<TouchCompleteListener> mTouchCompleteListeners =
            new java.util.ArrayList<>();

    /** The listener is told once, when the current gesture ends. */
    public void setTouchCompleteListener(TouchCompleteListener listener) {
        if (!mTouchCompleteListeners.contains(listener)) mTouchCompleteListeners.add(listener);
    }

    public void removeTouchCompleteListener(TouchCompleteListener listener) {
        mTouchCompleteListeners.remove(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        notifyTouchComplete(ev, mTouchCompleteListeners);
        return handled;
    }

    /** On the end of a gesture, tells the listeners and forgets them. */
    public static void notifyTouchComplete(MotionEvent ev,
            java.util.List<TouchCompleteListener> listeners) {
        int action = ev.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && !listeners.isEmpty()) {
            java.util.List<TouchCompleteListener> told = new java.util.ArrayList<>(listeners);
            listeners.clear();
            for (TouchCompleteListener l : told) l.onTouchComplete();
        }
    }
}
