package com.taltato.launcher.widget;

import android.view.View;

import com.android.launcher3.widget.LauncherAppWidgetHostView;

import app.launcher.anim.RecentReverseHandler;

/**
 * A card's view on the home screen as the launcher handles it, alike to an app widget's view: the
 * view itself, its rounded corners, whether it can be set up
 * again, deferring its updates during animations, and the listener told its bounds before layout.
 */
public interface CardViewHost extends RecentReverseHandler {
    View getView();

    float getEnforcedCornerRadius();

    boolean hasEnforcedCornerRadius();

    boolean isReconfigurable();

    void beginDeferringUpdates();

    void endDeferringUpdates();

    void setCellChildViewPreLayoutListener(LauncherAppWidgetHostView.CellChildViewPreLayoutListener listener);

    LauncherAppWidgetHostView.CellChildViewPreLayoutListener getCellChildViewPreLayoutListener();

    void clearCellChildViewPreLayoutListener();
}
