// Stand-in for AOSP Launcher3 com.android.launcher3.LauncherAnimationRunner: runs the launcher's side of a remote app transition (only its AnimationResult type is named by the code in the build).
package com.android.launcher3;

public class LauncherAnimationRunner {

    /** The animation the launcher hands back for one remote transition. */
    public static final class AnimationResult {
    }
}
