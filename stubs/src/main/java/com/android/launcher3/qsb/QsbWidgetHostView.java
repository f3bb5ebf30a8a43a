// Stand-in for AOSP Launcher3 com.android.launcher3.qsb.QsbWidgetHostView: the view of the search-box app widget, with an error view of its own.
package com.android.launcher3.qsb;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.view.View;

import com.android.launcher3.views.ActivityContext;

public class QsbWidgetHostView extends AppWidgetHostView {

    protected final ActivityContext mActivity;

    public QsbWidgetHostView(Context context) {
        super(context);
        mActivity = ActivityContext.lookupContext(context);
    }

    /** The widget's padding follows the host (AppWidgetHostView's default padding) unless false. */
    protected boolean useDynamicPadding() {
        return true;
    }

    @Override
    protected void prepareView(View view) {
        super.prepareView(view);
        if (!useDynamicPadding()) setPadding(0, 0, 0, 0);
    }

    @Override
    protected View getErrorView() {
        return super.getErrorView();
    }
}
