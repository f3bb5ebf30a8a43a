// Stand-in for AOSP Launcher3 com.android.launcher3.allapps.AllAppsTransitionController: moves the launcher's app drawer in and out; here it shows or hides it.
package com.android.launcher3.allapps;

import android.view.View;

import com.android.launcher3.Launcher;

public class AllAppsTransitionController {

    private final Launcher mLauncher;

    public AllAppsTransitionController(Launcher launcher) {
        mLauncher = launcher;
    }

    /** Shows the drawer fully opaque, or hides it. */
    public void setAppsViewAlphaUpdateVisibility(boolean visible) {
        View appsView = mLauncher.getAppsView();
        if (appsView == null) return;
        appsView.setAlpha(visible ? 1f : 0f);
        appsView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
