// Stand-in for AOSP Launcher3 quickstep com.android.launcher3.statehandlers.DepthController: how far the launcher sinks behind an app or the overview (0 home, 1 behind), shown by zooming the wallpaper out.
package com.android.launcher3.statehandlers;

import android.app.WallpaperManager;
import android.os.IBinder;
import android.view.animation.LinearInterpolator;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;
import com.android.launcher3.anim.AnimatedFloat;
import com.android.launcher3.anim.PendingAnimation;
import com.android.launcher3.states.StateAnimationConfig;

public class DepthController {

    private final Launcher mLauncher;
    private float mDepth;

    /** The depth the launcher's state asks for; animators drive it. */
    public final DepthProperty stateDepth = new DepthProperty();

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

    public DepthController(Launcher launcher) {
        mLauncher = launcher;
    }

    /** Takes the depth of the state at once. */
    public void setState(LauncherState state) {
        stateDepth.setValue(state.getDepth(mLauncher));
    }

    private void applyDepth(float depth) {
        mDepth = depth;
        IBinder token = mLauncher.getWindow().getDecorView().getWindowToken();
        if (token != null) {
            WallpaperManager.getInstance(mLauncher).setWallpaperZoomOut(token,
                    Math.max(0f, Math.min(1f, depth)));
        }
    }

    public class DepthProperty {
        public float getValue() {
            return mDepth;
        }

        public void setValue(float depth) {
            if (Float.compare(depth, mDepth) != 0) applyDepth(depth);
        }
    }
}
