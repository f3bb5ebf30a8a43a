// Stand-in for AOSP Quickstep com.android.quickstep.views.TaskView: the card of one recent task in the overview (its label here, no thumbnail).
package com.android.quickstep.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.launcher3.model.data.ItemInfo;
import com.android.systemui.shared.recents.model.Task;

import java.util.Collections;
import java.util.List;

public class TaskView extends FrameLayout {

    private List<TaskContainer> mTaskContainers = Collections.emptyList();
    private final TextView mLabel;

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

    public RecentsView<?, ?> getRecentsView() {
        return getParent() instanceof RecentsView ? (RecentsView<?, ?>) getParent() : null;
    }
}
