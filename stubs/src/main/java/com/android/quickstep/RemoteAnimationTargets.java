// Stand-in for AOSP Quickstep com.android.quickstep.RemoteAnimationTargets: the window targets of one remote transition (apps, wallpapers, others) and which of them open or close.
package com.android.quickstep;

import android.view.RemoteAnimationTarget;

public class RemoteAnimationTargets {

    public final RemoteAnimationTarget[] unfilteredApps;
    public final RemoteAnimationTarget[] apps;
    public final RemoteAnimationTarget[] wallpapers;
    public final RemoteAnimationTarget[] nonApps;
    public final int targetMode;

    public RemoteAnimationTargets(RemoteAnimationTarget[] apps,
            RemoteAnimationTarget[] wallpapers, RemoteAnimationTarget[] nonApps,
            int targetMode) {
        this.unfilteredApps = apps != null ? apps : new RemoteAnimationTarget[0];
        this.wallpapers = wallpapers != null ? wallpapers : new RemoteAnimationTarget[0];
        this.nonApps = nonApps != null ? nonApps : new RemoteAnimationTarget[0];
        this.targetMode = targetMode;
        java.util.ArrayList<RemoteAnimationTarget> filtered = new java.util.ArrayList<>();
        for (RemoteAnimationTarget target : unfilteredApps) {
            if (target.mode == targetMode) filtered.add(target);
        }
        this.apps = filtered.toArray(new RemoteAnimationTarget[0]);
    }

    /** The first app target in the transition's mode, or null. */
    public RemoteAnimationTarget getFirstAppTarget() {
        return apps.length > 0 ? apps[0] : null;
    }

    public int getFirstAppTargetTaskId() {
        RemoteAnimationTarget target = getFirstAppTarget();
        return target == null ? -1 : target.taskId;
    }

    /** Releases the surfaces of every target once the transition no longer draws them. */
    public void release() {
        for (RemoteAnimationTarget[] group : new RemoteAnimationTarget[][] {
                unfilteredApps, wallpapers, nonApps}) {
            for (RemoteAnimationTarget target : group) {
                if (target.leash != null) target.leash.release();
            }
        }
    }
}
