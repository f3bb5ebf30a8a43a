// Stand-in for AOSP Quickstep com.android.quickstep.util.TaskViewSimulator: places the running app's window (the live tile) as its card would be.
package com.android.quickstep.util;

import com.android.launcher3.anim.AnimatedFloat;

public class TaskViewSimulator {

    public final AnimatedFloat recentsViewScale = new AnimatedFloat(v -> { });
    public final AnimatedFloat taskPrimaryTranslation = new AnimatedFloat(v -> { });
    /** The live tile's alpha: the stand-in draws no app window, so there is nothing to fade. */
    public void setAlpha(float alpha) {
    }
}
