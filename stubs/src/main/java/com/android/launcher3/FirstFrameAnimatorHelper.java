// Stand-in for AOSP Launcher3 com.android.launcher3.FirstFrameAnimatorHelper: animators added to it start with the view's next frame (here: as they are).
package com.android.launcher3;

import android.animation.Animator;
import android.view.View;

public class FirstFrameAnimatorHelper {

    private final View mRootView;

    public FirstFrameAnimatorHelper(View target) {
        mRootView = target;
    }

    /** The animator, to be played with the view's frames. */
    public <T extends Animator> T addTo(T anim) {
        return anim;
    }
}
