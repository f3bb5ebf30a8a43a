// Stand-in for AOSP Quickstep com.android.quickstep.views.TaskViewIcon: the icon row of a task card.
package com.android.quickstep.views;

import android.view.View;

public interface TaskViewIcon {

    View asView();
}
