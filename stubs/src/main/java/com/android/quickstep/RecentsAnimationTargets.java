// Stand-in for AOSP Quickstep com.android.quickstep.RecentsAnimationTargets: the targets of a recents (swipe-up) transition, whose apps are the closing ones.
package com.android.quickstep;

import android.view.RemoteAnimationTarget;

public class RecentsAnimationTargets extends RemoteAnimationTargets {

    public RecentsAnimationTargets(RemoteAnimationTarget[] apps,
            RemoteAnimationTarget[] wallpapers, RemoteAnimationTarget[] nonApps) {
        super(apps, wallpapers, nonApps, RemoteAnimationTarget.MODE_CLOSING);
    }
}
