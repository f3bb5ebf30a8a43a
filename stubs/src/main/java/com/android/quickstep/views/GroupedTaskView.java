// Stand-in for AOSP Quickstep com.android.quickstep.views.GroupedTaskView: the card of two tasks in split screen, with a second icon row.
package com.android.quickstep.views;

import android.content.Context;

public class GroupedTaskView extends TaskView {

    public GroupedTaskView(Context context) {
        super(context);
    }

    public TaskViewIcon getSecondIconView() {
        return () -> getChildAt(0);
    }
}
