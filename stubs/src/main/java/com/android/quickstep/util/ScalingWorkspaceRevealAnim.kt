// Stand-in for AOSP Quickstep com.android.quickstep.util.ScalingWorkspaceRevealAnim: the workspace reveal's interpolators.
package com.android.quickstep.util

import android.view.animation.Interpolator
import android.view.animation.PathInterpolator

class ScalingWorkspaceRevealAnim {
    companion object {
        @JvmField
        val SCALE_INTERPOLATOR: Interpolator = PathInterpolator(0.2f, 0f, 0f, 1f)
    }
}
