// Stand-in for AOSP Quickstep TopTaskTracker: the task at the top of the stack.
package com.android.quickstep;

import android.content.Context;
import com.android.launcher3.util.DaggerSingletonTracker;
import com.android.launcher3.util.MainThreadInitializedObject;
import com.android.wm.shell.splitscreen.ISplitScreenListener;

public class TopTaskTracker implements ISplitScreenListener {

    public static final MainThreadInitializedObject<TopTaskTracker> INSTANCE =
            new MainThreadInitializedObject<>(c -> new TopTaskTracker(c, null, SystemUiProxy.INSTANCE.get(c)));

    private final Context mContext;
    private final DaggerSingletonTracker mTracker;
    private final SystemUiProxy mSystemUiProxy;

    public TopTaskTracker(Context context, DaggerSingletonTracker tracker, SystemUiProxy systemUiProxy) {
        mContext = context;
        mTracker = tracker;
        mSystemUiProxy = systemUiProxy;
    }

    private ISplitScreenListener mOtherSplitScreenListener;

    /** The task at the top of the stack, as the activity manager reports it. */
    public CachedTaskInfo getCachedTopTask(boolean filterOnlyVisibleRecents, int displayId) {
        java.util.List<android.app.ActivityManager.RunningTaskInfo> tasks =
                mContext.getSystemService(android.app.ActivityManager.class).getRunningTasks(1);
        return new CachedTaskInfo(tasks.isEmpty() ? null : tasks.get(0));
    }

    /** A task seen at the top of the stack. */
    public static class CachedTaskInfo {
        private final android.app.ActivityManager.RunningTaskInfo mTopTask;

        CachedTaskInfo(android.app.ActivityManager.RunningTaskInfo topTask) {
            mTopTask = topTask;
        }

        /** The package of the task's first activity, or null when there is no task. */
        public String getPackageName() {
            return mTopTask == null || mTopTask.baseActivity == null ? null
                    : mTopTask.baseActivity.getPackageName();
        }
    }

    /** This launcher's addition: another listener that hears the split-screen callbacks this tracker gets. */
    public void setOtherSplitScreenListener(ISplitScreenListener listener) {
        mOtherSplitScreenListener = listener;
    }

    @Override
    public void onStagePositionChanged(int stage, int position) {
        if (mOtherSplitScreenListener != null) mOtherSplitScreenListener.onStagePositionChanged(stage, position);
    }

    @Override
    public void onTaskStageChanged(int taskId, int stage, boolean visible) {
        if (mOtherSplitScreenListener != null) mOtherSplitScreenListener.onTaskStageChanged(taskId, stage, visible);
    }
}
