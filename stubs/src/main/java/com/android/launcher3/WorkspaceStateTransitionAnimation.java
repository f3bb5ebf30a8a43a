// Stand-in for AOSP Launcher3 com.android.launcher3.WorkspaceStateTransitionAnimation: sets the home screen's look for a launcher state (its scrim; its fade behind the search sheet).
package com.android.launcher3;

import android.animation.TimeInterpolator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.android.launcher3.anim.PendingAnimation;
import com.android.launcher3.anim.PropertySetter;
import com.android.launcher3.states.StateAnimationConfig;

public class WorkspaceStateTransitionAnimation {

    private static final TimeInterpolator LINEAR = t -> t;

    private final Launcher mLauncher;

    public WorkspaceStateTransitionAnimation(Launcher launcher) {
        mLauncher = launcher;
    }

    /** The launcher's scrim view (when the layout has one) takes the state's scrim colour. */
    public void setScrim(PropertySetter propertySetter, LauncherState state,
            StateAnimationConfig config) {
        View scrim = mLauncher.getScrimView();
        if (scrim != null) {
            propertySetter.setViewBackgroundColor(scrim, state.getWorkspaceScrimColor(mLauncher), LINEAR);
        }
    }

    /** This launcher's addition: the home screen fades behind a search sheet opened over it, and back. */
    public void mockInSearchScene(PendingAnimation animation, boolean inSearch) {
        animation.setViewAlpha(mLauncher.getWorkspace(), inSearch ? 0f : 1f, new LinearInterpolator());
    }
}
