// Stand-in for AOSP Launcher3 com.android.launcher3.util.ActivityOptionsWrapper: the options of an activity start with the actions to run once its launch animation ends.
package com.android.launcher3.util;

import android.app.ActivityOptions;
import android.os.Bundle;

public class ActivityOptionsWrapper {

    public final ActivityOptions options;
    public final RunnableList onEndCallback;

    public ActivityOptionsWrapper(ActivityOptions options, RunnableList onEndCallback) {
        this.options = options;
        this.onEndCallback = onEndCallback;
    }

    public Bundle toBundle() {
        return options.toBundle();
    }
}
