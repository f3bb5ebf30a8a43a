// Stand-in for AOSP Launcher3 com.android.launcher3.qsb.OseWidgetOptionsProvider: the search-box widget options of one activity.
package com.android.launcher3.qsb;

import com.android.launcher3.views.ActivityContext;

public class OseWidgetOptionsProvider {

    private final OseWidgetManager mOseWidgetManager;
    private final ActivityContext mActivityContext;

    public OseWidgetOptionsProvider(OseWidgetManager oseWidgetManager, ActivityContext activityContext) {
        mOseWidgetManager = oseWidgetManager;
        mActivityContext = activityContext;
    }
}
