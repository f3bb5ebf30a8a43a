// Stand-in for SystemUI shared com.android.systemui.shared.system.TaskStackChangeListeners: the process-wide registry of task stack listeners.
package com.android.systemui.shared.system;

import android.app.ActivityManager;
import android.app.ActivityTaskManager;
import android.app.TaskStackListener;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TaskStackChangeListeners {

    private static final TaskStackChangeListeners INSTANCE = new TaskStackChangeListeners();

    private final List<TaskStackChangeListener> mListeners = new CopyOnWriteArrayList<>();

    public static TaskStackChangeListeners getInstance() {
        return INSTANCE;
    }

    /** Hears the system's task stack changes and passes them on to the listeners on the main thread. */
    private final TaskStackListener mSystemListener = new TaskStackListener() {
        @Override
        public void onTaskMovedToFront(ActivityManager.RunningTaskInfo taskInfo) {
            mMainHandler.post(() -> {
                for (TaskStackChangeListener l : mListeners) l.onTaskMovedToFront(taskInfo);
            });
        }

        @Override
        public void onLockTaskModeChanged(int mode) {
            mMainHandler.post(() -> {
                for (TaskStackChangeListener l : mListeners) l.onLockTaskModeChanged(mode);
            });
        }
    };
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public void registerTaskStackListener(TaskStackChangeListener listener) {
        if (!mListeners.contains(listener)) mListeners.add(listener);
        // The system keeps one registration per binder, so a repeat is harmless.
        try {
            ActivityTaskManager.getService().registerTaskStackListener(mSystemListener);
        } catch (Exception e) {
            Log.w("TaskStackChangeListeners", "Failed to listen to the task stack", e);
        }
    }

    public void unregisterTaskStackListener(TaskStackChangeListener listener) {
        mListeners.remove(listener);
    }
}
