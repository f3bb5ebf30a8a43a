// Stand-in for AOSP Launcher3 com.android.launcher3.AppWidgetResizeFrame: the frame around a home-screen widget; dragging in it takes the widget to more or fewer cells.
package com.android.launcher3;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.launcher3.model.data.ItemInfo;
import com.taltato.launcher.widget.CardViewHost;

public class AppWidgetResizeFrame extends AbstractFloatingView {

    private final Launcher mLauncher;
    private View mWidgetView;
    private CellLayout mCellLayout;
    private float mDownX, mDownY;
    private int mStartSpanX, mStartSpanY;

    private AppWidgetResizeFrame(Launcher launcher) {
        super(launcher, null);
        mLauncher = launcher;
        GradientDrawable outline = new GradientDrawable();
        outline.setStroke(4, Color.WHITE);
        setBackground(outline);
    }

    /** Shows the frame over the widget, in its cell layout. */
    public static void showForWidget(CardViewHost widget, CellLayout cellLayout, boolean animate) {
        View view = (View) widget;
        Launcher launcher = Launcher.getLauncher(view.getContext());
        closeOpenViews(launcher, false, TYPE_WIDGET_RESIZE_FRAME);
        AppWidgetResizeFrame frame = new AppWidgetResizeFrame(launcher);
        frame.mWidgetView = view;
        frame.mCellLayout = cellLayout;
        frame.mIsOpen = true;
        launcher.getDragLayer().addView(frame, new FrameLayout.LayoutParams(0, 0));
        frame.snapToWidget();
    }

    private void snapToWidget() {
        Rect r = new Rect();
        mLauncher.getDragLayer().getDescendantRectRelativeToSelf(mWidgetView, r);
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = r.width();
        lp.height = r.height();
        setTranslationX(r.left);
        setTranslationY(r.top);
        requestLayout();
    }

    /** A drag moves the frame's bottom-right corner: the widget takes the cells up to it, when free. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        ItemInfo info = (ItemInfo) mWidgetView.getTag();
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) mWidgetView.getLayoutParams();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getRawX();
                mDownY = ev.getRawY();
                mStartSpanX = lp.cellHSpan;
                mStartSpanY = lp.cellVSpan;
                return true;
            case MotionEvent.ACTION_MOVE: {
                int spanX = Utilities.boundToRange(mStartSpanX
                        + Math.round((ev.getRawX() - mDownX) / Math.max(1, mCellLayout.getCellWidth())),
                        1, mCellLayout.getCountX() - lp.cellX);
                int spanY = Utilities.boundToRange(mStartSpanY
                        + Math.round((ev.getRawY() - mDownY) / Math.max(1, mCellLayout.getCellHeight())),
                        1, mCellLayout.getCountY() - lp.cellY);
                int[] cell = mCellLayout.findNearestVacantArea(lp.cellX, lp.cellY, spanX, spanY, mWidgetView);
                if ((spanX != lp.cellHSpan || spanY != lp.cellVSpan) && cell != null
                        && cell[0] == lp.cellX && cell[1] == lp.cellY) {
                    lp.cellHSpan = info.spanX = spanX;
                    lp.cellVSpan = info.spanY = spanY;
                    mWidgetView.requestLayout();
                    post(this::snapToWidget);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (info.spanX != mStartSpanX || info.spanY != mStartSpanY) {
                    mLauncher.getModelWriter().updateItemInDatabase(info);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /** A touch going down outside the frame closes it. */
    @Override
    public boolean onControllerInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            Rect hit = new Rect();
            mLauncher.getDragLayer().getDescendantRectRelativeToSelf(this, hit);
            if (!hit.contains((int) ev.getX(), (int) ev.getY())) close(false);
        }
        return false;
    }

    @Override
    protected void handleClose(boolean animate) {
        mIsOpen = false;
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
    }

    @Override
    protected boolean isOfType(long type) {
        return (type & TYPE_WIDGET_RESIZE_FRAME) != 0;
    }
}
