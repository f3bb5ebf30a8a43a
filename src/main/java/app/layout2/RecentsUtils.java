/*
 * Finds the package name of the top activity in the first app target of a recents animation.
 */
package app.layout2;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.view.RemoteAnimationTarget;

import com.android.quickstep.RecentsAnimationTargets;

public abstract class RecentsUtils {
    /**
     * Follows targets, then the first app target, task info, top activity and package name. If any
     * of these is null it returns the literal Empty, so callers always get a non-null string.
     */
    public static final String getTopPackageName(RecentsAnimationTargets targets) {
        if (targets != null) {
            RemoteAnimationTarget firstAppTarget = targets.getFirstAppTarget();
            if (firstAppTarget != null) {
                ActivityManager.RunningTaskInfo taskInfo = firstAppTarget.taskInfo;
                if (taskInfo != null) {
                    ComponentName topActivity = taskInfo.topActivity;
                    if (topActivity != null) {
                        String packageName = topActivity.getPackageName();
                        if (packageName != null) {
                            return packageName;
                        }
                    }
                }
            }
        }

        return "Empty";
    }
}
