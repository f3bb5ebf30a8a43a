/*
 * Builds an animator set that fades a view out and shrinks it to zero scale over 250 ms.
 */
package launcher.extras

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.PathInterpolator
import com.android.launcher3.LauncherAnimUtils

object FadeScaleAnimations {
    @JvmStatic
    fun createFadeScaleAnimator(view: View): AnimatorSet {
        val animatorSet: AnimatorSet = AnimatorSet()
        // Both children are added with play() and no ordering, so they start together, and the
        // set's duration and interpolator apply to each. The caller must start the set, and the
        // view is left transparent and at zero scale.
        animatorSet.play(ObjectAnimator.ofFloat(view, View.ALPHA, *floatArrayOf(1.0f, 0.0f)))
        animatorSet.play(
            ObjectAnimator.ofFloat(
                view,
                LauncherAnimUtils.SCALE_PROPERTY,
                *floatArrayOf(
                    1.0f,
                    0.0f
                )
            )
        )
        animatorSet.setDuration(250)
        animatorSet.setInterpolator(
            PathInterpolator(
                0.2f, 0.0f,
                0.0f, 1.0f
            )
        )
        return animatorSet
    }
}
