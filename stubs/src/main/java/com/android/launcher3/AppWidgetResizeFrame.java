// Stand-in for AOSP Launcher3 com.android.launcher3.AppWidgetResizeFrame: the frame with handles that resizes a home-screen widget by whole cells (a card through the fork's CardWidgetResizeFrame, an app widget itself), and the cell-range arithmetic it uses.
package com.android.launcher3;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.android.launcher3.views.BaseDragLayer;
import com.android.launcher3.widget.LauncherAppWidgetHostView;
import com.android.launcher3.widget.LauncherAppWidgetProviderInfo;
import com.android.launcher3.widget.util.WidgetSizes;
import com.taltato.launcher.card.CardWidgetResizeFrame;
import com.taltato.launcher.card.LauncherCardWidgetHostView;
import com.taltato.launcher.widget.CardViewHost;

public class AppWidgetResizeFrame extends AbstractFloatingView {

    private LauncherAppWidgetHostView mWidget;
    private CellLayout mCellLayout;
    private LauncherAppWidgetProviderInfo mInfo;
    private boolean mHorizontal, mVertical;
    /** The edges the finger went down on, and the widget's cells then. */
    private boolean mLeft, mTop, mRight, mBottom;
    private final IntRange mStartX = new IntRange(), mStartY = new IntRange();
    private final IntRange mX = new IntRange(), mY = new IntRange();
    private final int[] mDirection = new int[2];
    private float mDownX, mDownY;
    /** The frame stands this far out of the widget; a touch within twice it of a side takes it. */
    private final int mPadding =
            getResources().getDimensionPixelSize(R.dimen.resize_frame_background_padding);
    /** The frame follows the widget's bounds as its cells change. */
    private final View.OnLayoutChangeListener mSnap =
            (v, l, t, r, b, oldL, oldT, oldR, oldB) -> snapToWidget();

    public AppWidgetResizeFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the resize frame over the widget's view on the cell layout. */
    public static void showForWidget(CardViewHost widget, CellLayout cellLayout,
            boolean isInEditMode) {
        View view = widget.getView();
        if (view instanceof LauncherCardWidgetHostView) {
            CardWidgetResizeFrame.showInFrame((LauncherCardWidgetHostView) view, cellLayout,
                    isInEditMode);
        } else if (view instanceof LauncherAppWidgetHostView) {
            Launcher launcher = Launcher.getLauncher(cellLayout.getContext());
            AbstractFloatingView.closeAllOpenViews(launcher);
            AppWidgetResizeFrame frame = (AppWidgetResizeFrame) launcher.getLayoutInflater()
                    .inflate(R.layout.app_widget_resize_frame, launcher.getDragLayer(), false);
            frame.bind((LauncherAppWidgetHostView) view, cellLayout);
            launcher.getDragLayer().addView(frame);
            frame.mIsOpen = true;
        }
    }

    /** Only the handles of the axes the provider lets the widget grow or shrink on show. */
    private void bind(LauncherAppWidgetHostView widget, CellLayout cellLayout) {
        mWidget = widget;
        mCellLayout = cellLayout;
        mInfo = (LauncherAppWidgetProviderInfo) widget.getAppWidgetInfo();
        mHorizontal = (mInfo.resizeMode & AppWidgetProviderInfo.RESIZE_HORIZONTAL) != 0
                && mInfo.minSpanX < mInfo.maxSpanX;
        mVertical = (mInfo.resizeMode & AppWidgetProviderInfo.RESIZE_VERTICAL) != 0
                && mInfo.minSpanY < mInfo.maxSpanY;
        findViewById(R.id.widget_resize_left_handle).setVisibility(mHorizontal ? VISIBLE : GONE);
        findViewById(R.id.widget_resize_right_handle).setVisibility(mHorizontal ? VISIBLE : GONE);
        findViewById(R.id.widget_resize_top_handle).setVisibility(mVertical ? VISIBLE : GONE);
        findViewById(R.id.widget_resize_bottom_handle).setVisibility(mVertical ? VISIBLE : GONE);
        ((BaseDragLayer.LayoutParams) getLayoutParams()).customPosition = true;
        widget.addOnLayoutChangeListener(mSnap);
        snapToWidget();
    }

    /** Puts the frame around the widget as it is laid out now. */
    private void snapToWidget() {
        Rect r = new Rect();
        Launcher.getLauncher(getContext()).getDragLayer().getViewRectRelativeToSelf(mWidget, r);
        BaseDragLayer.LayoutParams lp = (BaseDragLayer.LayoutParams) getLayoutParams();
        lp.x = r.left - mPadding;
        lp.y = r.top - mPadding;
        lp.width = r.width() + 2 * mPadding;
        lp.height = r.height() + 2 * mPadding;
        requestLayout();
    }

    /** A finger down on a side that can move starts a resize; any other touch closes the frame. */
    @Override
    public boolean onControllerInterceptTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX() - getLeft();
        int y = (int) ev.getY() - getTop();
        int band = 2 * mPadding;
        boolean inside = x >= 0 && y >= 0 && x < getWidth() && y < getHeight();
        mLeft = inside && mHorizontal && x < band;
        mRight = inside && mHorizontal && x >= getWidth() - band;
        mTop = inside && mVertical && y < band;
        mBottom = inside && mVertical && y >= getHeight() - band;
        if (ev.getAction() == MotionEvent.ACTION_DOWN && (mLeft || mTop || mRight || mBottom)) {
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) mWidget.getLayoutParams();
            mStartX.set(lp.cellX, lp.cellX + lp.cellHSpan);
            mStartY.set(lp.cellY, lp.cellY + lp.cellVSpan);
            mDownX = ev.getX();
            mDownY = ev.getY();
            return true;
        }
        close(false);
        return false;
    }

    /**
     * The moved sides follow the finger by whole cells, within the provider's spans and the grid,
     * where the cells are free; the lift keeps the widget's cells and tells it its new size.
     */
    @Override
    public boolean onControllerTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP
                && action != MotionEvent.ACTION_CANCEL) {
            return true;
        }
        int cellsX = Math.round((ev.getX() - mDownX) / mCellLayout.getCellWidth());
        int cellsY = Math.round((ev.getY() - mDownY) / mCellLayout.getCellHeight());
        mStartX.applyDeltaAndBound(mLeft, mRight, cellsX, mInfo.minSpanX, mInfo.maxSpanX,
                mCellLayout.getCountX(), mX);
        mStartY.applyDeltaAndBound(mTop, mBottom, cellsY, mInfo.minSpanY, mInfo.maxSpanY,
                mCellLayout.getCountY(), mY);
        mDirection[0] = mLeft ? -1 : mRight ? 1 : 0;
        mDirection[1] = mTop ? -1 : mBottom ? 1 : 0;
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) mWidget.getLayoutParams();
        if (mCellLayout.createAreaForResize(mX.start, mY.start, mX.size(), mY.size(), mWidget,
                mDirection, false)) {
            lp.cellHSpan = mX.size();
            lp.cellVSpan = mY.size();
        }
        if (action != MotionEvent.ACTION_MOVE) {
            mCellLayout.createAreaForResize(lp.cellX, lp.cellY, lp.cellHSpan, lp.cellVSpan, mWidget,
                    mDirection, true);
            mWidget.applyDisplaySpan(lp.cellHSpan, lp.cellVSpan);
            WidgetSizes.updateWidgetSizeRanges(mWidget, getContext(), lp.cellHSpan, lp.cellVSpan);
        }
        return true;
    }

    @Override
    protected void handleClose(boolean animate) {
        mWidget.removeOnLayoutChangeListener(mSnap);
        Launcher.getLauncher(getContext()).getDragLayer().removeView(this);
    }

    @Override
    protected boolean isOfType(long type) {
        return (type & TYPE_WIDGET_RESIZE_FRAME) != 0;
    }

    /** The keys that end a resize (the arrows, tab, enter, escape and the like). */
    public static boolean shouldConsume(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                || keyCode == KeyEvent.KEYCODE_MOVE_HOME || keyCode == KeyEvent.KEYCODE_MOVE_END
                || keyCode == KeyEvent.KEYCODE_PAGE_UP || keyCode == KeyEvent.KEYCODE_PAGE_DOWN;
    }

    /** A range [start, end) of pixels or cells. */
    public static class IntRange {

        public int start, end;

        public int clamp(int value) {
            return Utilities.boundToRange(value, start, end);
        }

        public void set(int s, int e) {
            start = s;
            end = e;
        }

        public int size() {
            return end - start;
        }

        /** Moves the start and/or the end by delta, into out. */
        public void applyDelta(boolean moveStart, boolean moveEnd, int delta, IntRange out) {
            out.start = moveStart ? start + delta : start;
            out.end = moveEnd ? end + delta : end;
        }

        /**
         * Moves the start and/or the end by delta, keeping the size within minSize..maxSize and
         * the range within 0..maxEnd, into out; returns the change of size.
         */
        public int applyDeltaAndBound(boolean moveStart, boolean moveEnd, int delta, int minSize,
                int maxSize, int maxEnd, IntRange out) {
            applyDelta(moveStart, moveEnd, delta, out);
            if (out.start < 0) {
                out.start = 0;
            }
            if (out.end > maxEnd) {
                out.end = maxEnd;
            }
            if (out.size() < minSize) {
                if (moveStart) {
                    out.start = out.end - minSize;
                } else if (moveEnd) {
                    out.end = out.start + minSize;
                }
            }
            if (out.size() > maxSize) {
                if (moveStart) {
                    out.start = out.end - maxSize;
                } else if (moveEnd) {
                    out.end = out.start + maxSize;
                }
            }
            return moveEnd ? out.size() - size() : size() - out.size();
        }
    }
}
