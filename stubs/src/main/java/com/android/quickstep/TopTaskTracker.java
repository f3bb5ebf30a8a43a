// Stand-in for AOSP Quickstep TopTaskTracker: the task at the top of the stack.
package com.android.quickstep;

import android.content.Context;
import com.android.launcher3.util.DaggerSingletonTracker;

public class TopTaskTracker {

    private final Context mContext;
    private final DaggerSingletonTracker mTracker;
    private final SystemUiProxy mSystemUiProxy;

    public TopTaskTracker(Context context, DaggerSingletonTracker tracker, SystemUiProxy systemUiProxy) {
        mContext = context;
        mTracker = tracker;
        mSystemUiProxy = systemUiProxy;
    }
}
