// Stand-in for AOSP Quickstep com.android.quickstep.views.RecentsViewContainer: an activity that hosts the overview (the launcher, or the fallback recents activity).
package com.android.quickstep.views;

import android.content.Context;
import android.view.View;

import com.android.launcher3.views.ActivityContext;

public interface RecentsViewContainer extends ActivityContext {

    /** The overview: a RecentsView. */
    View getOverviewPanel();

    /** Leaves recents for the home screen. */
    void returnToHomescreen();

    /** The container a context is, or wraps. */
    static RecentsViewContainer containerFromContext(Context context) {
        Context container = ActivityContext.lookupContext(context);
        return (RecentsViewContainer) container;
    }
}
