// Stand-in for AOSP Launcher3 com.android.launcher3.dagger.ActivityContextComponent: the per-activity Dagger subcomponent.
package com.android.launcher3.dagger;

import com.android.launcher3.qsb.OseWidgetOptionsProvider;
import com.android.launcher3.views.ActivityContext;

public interface ActivityContextComponent {

    OseWidgetOptionsProvider getOseWidgetOptionsProvider();

    interface Builder {
        Builder activityContext(ActivityContext activityContext);

        Builder setAllAppsPreloaded(boolean setAllAppsPreloaded);

        ActivityContextComponent build();
    }
}
