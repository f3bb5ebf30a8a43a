// Stand-in for AOSP Quickstep com.android.quickstep.views.TaskMenuView: the menu of a task card's options, a column of rows over the card.
package com.android.quickstep.views;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.popup.SystemShortcut;
import com.android.launcher3.views.ActivityContext;
import com.android.launcher3.views.BaseDragLayer;
import com.android.quickstep.TaskOverlayFactory;

import java.util.List;

/**
 * Builds one row (icon, label, click) per enabled shortcut of the task and adds the column to the
 * drag layer at the card's window position. A down touch outside the column closes it.
 */
public class TaskMenuView extends AbstractFloatingView {

    private final ActivityContext mActivityContext;

    public TaskMenuView(Context context) {
        super(context, null, 0);
        mActivityContext = ActivityContext.lookupContext(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
    }

    /** Opens the menu of the task's options over its card; false when it has none. */
    public static boolean showForTask(TaskContainer taskContainer) {
        TaskView taskView = taskContainer.getTaskView();
        List<SystemShortcut> shortcuts =
                TaskOverlayFactory.getEnabledShortcuts(taskView, taskContainer);
        if (shortcuts.isEmpty()) return false;
        TaskMenuView menu = new TaskMenuView(taskView.getContext());
        for (SystemShortcut shortcut : shortcuts) {
            LinearLayout row = new LinearLayout(taskView.getContext());
            ImageView icon = new ImageView(taskView.getContext());
            TextView label = new TextView(taskView.getContext());
            label.setTextColor(Color.BLACK);
            shortcut.setIconAndLabelFor(icon, label);
            row.addView(icon);
            row.addView(label);
            row.setOnClickListener(shortcut);
            menu.addView(row);
        }
        ViewGroup parent = menu.mActivityContext.getDragLayer();
        BaseDragLayer.LayoutParams lp = new BaseDragLayer.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int[] pos = new int[2];
        taskView.getLocationInWindow(pos);
        menu.setTranslationX(pos[0]);
        menu.setTranslationY(pos[1]);
        parent.addView(menu, lp);
        menu.mIsOpen = true;
        return true;
    }

    /**
     * The animate flag is ignored and the menu is removed at once, unlike Quickstep, which
     * animates the close when it is true.
     */
    @Override
    protected void handleClose(boolean animate) {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected boolean isOfType(long type) {
        return (type & TYPE_TASK_MENU) != 0;
    }

    @Override
    public boolean onControllerInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int[] pos = new int[2];
            getLocationInWindow(pos);
            if (ev.getX() < pos[0] || ev.getX() > pos[0] + getWidth()
                    || ev.getY() < pos[1] || ev.getY() > pos[1] + getHeight()) {
                close(true);
                return true;
            }
        }
        return false;
    }
}
