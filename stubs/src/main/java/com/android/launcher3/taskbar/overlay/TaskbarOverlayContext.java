// Stand-in for AOSP Launcher3 quickstep com.android.launcher3.taskbar.overlay.TaskbarOverlayContext: the context of the taskbar's overlay window (its all-apps sheet), in which drawer views run outside the launcher.
package com.android.launcher3.taskbar.overlay;

import android.content.Context;
import android.view.ContextThemeWrapper;

import com.android.launcher3.views.ActivityContext;

public abstract class TaskbarOverlayContext extends ContextThemeWrapper implements ActivityContext {

    public TaskbarOverlayContext(Context windowContext, int theme) {
        super(windowContext, theme);
    }
}
