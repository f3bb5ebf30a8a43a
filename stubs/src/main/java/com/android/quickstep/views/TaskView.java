// Stand-in for AOSP Quickstep com.android.quickstep.views.TaskView: the card of one recent task in the overview (its label here, no thumbnail).
package com.android.quickstep.views;

import android.content.Context;
import android.graphics.Color;
import android.os.UserHandle;
import android.util.FloatProperty;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.launcher3.CheckLongPressHelper;
import com.android.launcher3.model.data.ItemInfo;
import com.android.launcher3.pm.UserCache;
import com.android.systemui.shared.recents.model.Task;
import com.taltato.launcher.recent.TaskViewLongPressHelper;

import java.util.Collections;
import java.util.List;

import app.layout2.RecentsViewExtKt;
import app.layout2.TaskFiltersKt;

public class TaskView extends FrameLayout {

    /** Moves the card along the overview's row (sideways in portrait), as the clear-all event does. */
    private static final FloatProperty<TaskView> PRIMARY_TASK_OFFSET_TRANSLATION =
            new FloatProperty<TaskView>("primaryTaskOffsetTranslation") {
                @Override
                public void setValue(TaskView view, float value) {
                    view.setTranslationX(value);
                }

                @Override
                public Float get(TaskView view) {
                    return view.getTranslationX();
                }
            };

    private List<TaskContainer> mTaskContainers = Collections.emptyList();
    private final TextView mLabel;
    /** This launcher's addition: a long press on the card gathers the cards for clear all. */
    private final CheckLongPressHelper mLongPressHelper = new TaskViewLongPressHelper(this, v -> {
        RecentsViewExtKt.animateClearAll(getRecentsView(), this, true, null);
        return true;
    });

    public TaskView(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
        mLabel = new TextView(context);
        mLabel.setTextColor(Color.WHITE);
        addView(mLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.TOP));
        // The task's icon row opens its menu.
        mLabel.setOnClickListener(v -> {
            if (!mTaskContainers.isEmpty()) TaskMenuView.showForTask(mTaskContainers.get(0));
        });
    }

    /** Shows this task on the card. */
    public void bind(Task task) {
        mTaskContainers = Collections.singletonList(new TaskContainer(this, task));
        mLabel.setText(task.title);
        setContentDescription(task.title);
    }

    public List<TaskContainer> getTaskContainers() {
        return mTaskContainers;
    }

    public Task getFirstTask() {
        return mTaskContainers.isEmpty() ? null : mTaskContainers.get(0).getTask();
    }

    public ItemInfo getFirstItemInfo() {
        return mTaskContainers.isEmpty() ? null : mTaskContainers.get(0).getItemInfo();
    }

    /** The card takes the touch, so that its long press ends with it. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mLongPressHelper.onTouchEvent(ev);
        return true;
    }

    public boolean isPrivateTaskView() {
        Task task = getFirstTask();
        return task != null && UserCache.INSTANCE.get(getContext())
                .getUserInfo(UserHandle.of(task.key.userId)).isPrivate();
    }

    public boolean isAppLockedTaskView() {
        return TaskFiltersKt.isAppLockedTask(getFirstTask());
    }

    /** The stand-in's overview shows no live tile (the running app's window) in a card. */
    public boolean isClickableAsLiveTile() {
        return false;
    }

    public float getPrimaryTaskOffsetTranslation() {
        return PRIMARY_TASK_OFFSET_TRANSLATION.get(this);
    }

    public FloatProperty<TaskView> getOrientationPrimaryTaskOffsetTranslation() {
        return PRIMARY_TASK_OFFSET_TRANSLATION;
    }

    /** The thumbnail's fullscreen layout: the stand-in's card has no thumbnail. */
    public void updateFullscreenParams() {
    }

    /** The live tile's rotation: the stand-in's card has no live tile. */
    public void setInOrientationChangeAnimation(boolean inChange) {
    }

    public RecentsView<?, ?> getRecentsView() {
        return getParent() instanceof RecentsView ? (RecentsView<?, ?>) getParent() : null;
    }
}
