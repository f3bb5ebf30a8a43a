// Stand-in for SystemUI shared com.android.systemui.shared.system.TaskStackChangeListeners: the process-wide registry of task stack listeners.
package com.android.systemui.shared.system;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TaskStackChangeListeners {

    private static final TaskStackChangeListeners INSTANCE = new TaskStackChangeListeners();

    private final List<TaskStackChangeListener> mListeners = new CopyOnWriteArrayList<>();

    public static TaskStackChangeListeners getInstance() {
        return INSTANCE;
    }

    public void registerTaskStackListener(TaskStackChangeListener listener) {
        if (!mListeners.contains(listener)) mListeners.add(listener);
    }

    public void unregisterTaskStackListener(TaskStackChangeListener listener) {
        mListeners.remove(listener);
    }
}
