// Stand-in for AOSP Launcher3 com.android.launcher3.statehandlers.DepthController: the launcher's depth (how far the wallpaper is zoomed behind it), animated with the state.
package com.android.launcher3.statehandlers;

import android.view.animation.LinearInterpolator;

import com.android.launcher3.LauncherState;
import com.android.launcher3.anim.AnimatedFloat;
import com.android.launcher3.anim.PendingAnimation;
import com.android.launcher3.states.StateAnimationConfig;

public class DepthController {

    /** 0 at home, 1 with the drawer or overview fully over it. */
    public final AnimatedFloat depth = new AnimatedFloat(v -> { });

    /** The depth of each state: home has none, every other state covers it. */
    private static float depthOf(LauncherState state) {
        return state == LauncherState.NORMAL ? 0f : 1f;
    }

    /** Animates the depth to the state's with the animation. */
    public void setStateWithAnimation(LauncherState toState, StateAnimationConfig config, PendingAnimation animation) {
        animation.addAnimatedFloat(depth, depth.value, depthOf(toState),
                config.getInterpolator(13, new LinearInterpolator()));
    }
}
