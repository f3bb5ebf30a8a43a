// Stand-in for AOSP Launcher3 com.android.launcher3.widget.LauncherAppWidgetHostView: an app widget's view on the home screen, told the span it is shown at, dragged, handled as the fork's CardViewHost (corners, reconfiguring, deferred updates); the fork's listener told a cell child's bounds before layout.
package com.android.launcher3.widget;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.widget.RemoteViews;

import com.android.launcher3.dragndrop.DraggableView;
import com.taltato.launcher.widget.CardViewHost;

public class LauncherAppWidgetHostView extends AppWidgetHostView implements CardViewHost, DraggableView {

    /** Told the bounds a cell's child is about to be laid out at. */
    public interface CellChildViewPreLayoutListener {
        void notifyBoundChangeOnPreLayout(View child, int left, int top, int right, int bottom);
    }

    private final Point mDisplaySpan = new Point();
    private CellChildViewPreLayoutListener mPreLayoutListener;
    private boolean mDeferringUpdates;
    private RemoteViews mDeferredViews;

    public LauncherAppWidgetHostView(Context context) {
        super(context);
    }

    /** The span the widget is shown at on the grid. */
    public void applyDisplaySpan(int spanX, int spanY) {
        mDisplaySpan.set(spanX, spanY);
    }

    public Point getDisplaySpan() {
        return mDisplaySpan;
    }

    @Override
    public int getViewType() {
        return DRAGGABLE_WIDGET;
    }

    @Override
    public View getView() {
        return this;
    }

    /** An app widget keeps the corners it draws itself. */
    @Override
    public float getEnforcedCornerRadius() {
        return 0f;
    }

    @Override
    public boolean hasEnforcedCornerRadius() {
        return false;
    }

    @Override
    public boolean isReconfigurable() {
        return getAppWidgetInfo() != null
                && LauncherAppWidgetProviderInfo.fromProviderInfo(getContext(), getAppWidgetInfo()).isReconfigurable();
    }

    /** While deferring, the last update waits until endDeferringUpdates. */
    @Override
    public void updateAppWidget(RemoteViews remoteViews) {
        if (mDeferringUpdates) {
            mDeferredViews = remoteViews;
        } else {
            super.updateAppWidget(remoteViews);
        }
    }

    @Override
    public void beginDeferringUpdates() {
        mDeferringUpdates = true;
    }

    @Override
    public void endDeferringUpdates() {
        mDeferringUpdates = false;
        if (mDeferredViews != null) {
            RemoteViews views = mDeferredViews;
            mDeferredViews = null;
            super.updateAppWidget(views);
        }
    }

    @Override
    public void setCellChildViewPreLayoutListener(CellChildViewPreLayoutListener listener) {
        mPreLayoutListener = listener;
    }

    @Override
    public CellChildViewPreLayoutListener getCellChildViewPreLayoutListener() {
        return mPreLayoutListener;
    }

    @Override
    public void clearCellChildViewPreLayoutListener() {
        mPreLayoutListener = null;
    }
}
