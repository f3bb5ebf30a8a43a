// Stand-in for AOSP SystemUI shared com.android.systemui.shared.recents.model.Task: a recent task and its key (package, user, display).
package com.android.systemui.shared.recents.model;

import android.content.ComponentName;
import android.content.Intent;
import android.view.Display;

public class Task {

    /** What identifies a task: its id, the intent it was started with and its user. */
    public static class TaskKey {
        public final int id;
        public final Intent baseIntent;
        public final ComponentName sourceComponent;
        public final int userId;
        public final String packageName;
        /** The display the task is on; a key built without one is on the default display. */
        public final int displayId;

        public TaskKey(int id, Intent baseIntent, ComponentName sourceComponent, int userId) {
            this.id = id;
            this.baseIntent = baseIntent;
            this.sourceComponent = sourceComponent;
            this.userId = userId;
            this.displayId = Display.DEFAULT_DISPLAY;
            ComponentName component = sourceComponent != null ? sourceComponent
                    : (baseIntent != null ? baseIntent.getComponent() : null);
            this.packageName = component != null ? component.getPackageName()
                    : (baseIntent != null ? baseIntent.getPackage() : null);
        }

        public ComponentName getComponent() {
            return baseIntent != null ? baseIntent.getComponent() : sourceComponent;
        }

        public String getPackageName() {
            return packageName;
        }
    }

    public TaskKey key;
    /** The task's label, as the system reports it. */
    public String title;
    /** Whether the task's activity can be resized (split screen, windows). */
    public boolean isDockable;
    /** The activity type of the task's top activity (standard, home, recents, assistant, ...). */
    public int activityType;
    /** The task's top activity, as the system reports it. */
    public ComponentName topActivity;
    /** This launcher's addition: the top app is locked by the app locker. */
    public boolean isTopAppLocked;

    public Task(TaskKey key) {
        this.key = key;
    }

    /** The top activity, else the component the task was started with. */
    public ComponentName getTopComponent() {
        return topActivity != null ? topActivity : key.getComponent();
    }

    /** A task as the system's recent-task list reports it. */
    public static Task from(android.app.ActivityManager.RecentTaskInfo info) {
        Task task = new Task(new TaskKey(info.taskId, info.baseIntent, info.origActivity, info.userId));
        task.title = info.taskDescription != null ? info.taskDescription.getLabel() : null;
        task.isDockable = info.isResizeable;
        task.activityType = info.topActivityType;
        task.topActivity = info.topActivity;
        return task;
    }
}
