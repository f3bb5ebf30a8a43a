// Stand-in for AOSP Launcher3 com.android.launcher3.WorkspaceStateTransitionAnimation: animates the workspace with the launcher's states.
package com.android.launcher3;

import android.view.animation.LinearInterpolator;

import com.android.launcher3.anim.PendingAnimation;

public class WorkspaceStateTransitionAnimation {

    private final Workspace<?> mWorkspace;

    public WorkspaceStateTransitionAnimation(Workspace<?> workspace) {
        mWorkspace = workspace;
    }

    /** This launcher's addition: the home screen fades behind a search sheet opened over it, and back. */
    public void mockInSearchScene(PendingAnimation animation, boolean inSearch) {
        animation.setViewAlpha(mWorkspace, inSearch ? 0f : 1f, new LinearInterpolator());
    }
}
