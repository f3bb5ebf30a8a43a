/*
 * Long-press detection whose focus check passes only when the watched view is itself a TaskView.
 */
package com.taltato.launcher.recent

import android.view.View
import com.android.launcher3.CheckLongPressHelper
import com.android.quickstep.views.TaskView

class TaskViewLongPressHelper(v: View, listener: View.OnLongClickListener) :
    CheckLongPressHelper(v, listener) {
    override fun isViewHasFocus(view: View): Boolean {
        return view is TaskView
    }
}
