// Stand-in for AOSP Launcher3 com.android.launcher3.widget.LauncherAppWidgetHostView: an app widget's view on the home screen, told the span it is shown at; the fork's listener told a cell child's bounds before layout.
package com.android.launcher3.widget;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.graphics.Point;
import android.view.View;

public class LauncherAppWidgetHostView extends AppWidgetHostView {

    /** Told the bounds a cell's child is about to be laid out at. */
    public interface CellChildViewPreLayoutListener {
        void notifyBoundChangeOnPreLayout(View child, int left, int top, int right, int bottom);
    }

    private final Point mDisplaySpan = new Point();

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
}
