/*
 * Springs the system UI scrim's progress value with a single critically damped spring, built on
 * the first call and retargeted by later ones.
 */
package app.launcher.anim

import android.animation.ValueAnimator
import androidx.dynamicanimation.animation.FloatPropertyCompat
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import app.layout2.AnimatorUtils
import com.android.launcher3.anim.AnimatedFloat
import com.android.launcher3.graphics.SysUiScrim

class ScrimSpringAnimator(private val scrim: SysUiScrim) {
    private var progressAnimation: SpringAnimation? = null
    private var animating = false

    fun animateTo(from: Float, to: Float): ScrimSpringAnimator {
        animating = true

        val stiffness = if (SpringTuning.isDisabled()) {
            SpringTuning.getFastStiffness()
        } else {
            300f
        }

        val spring = progressAnimation ?: SpringAnimation(
            scrim.sysUIProgress,
            FloatPropertyCompat.createFloatPropertyCompat(AnimatedFloat.VALUE)
        ).setSpring(
            SpringForce(to).setStiffness(stiffness).setDampingRatio(1f)
        ).also { newSpring ->
            scrim.sysUIMultiplier.value = 1f
            // The multiplier is set to 1 only when the spring is first built; later calls leave it
            // as it is.
            progressAnimation = newSpring
            newSpring.minimumVisibleChange = 0.001f
            newSpring.addEndListener { _, _, _, _ -> animating = false }
        }

        // Unlike the depth and view springs, the start value is written only when the spring is
        // idle. A call made during a running spring continues from the current progress instead of
        // jumping to from.
        if (!spring.isRunning) {
            AnimatedFloat.VALUE.setValue(scrim.sysUIProgress, from)
        }
        if (ValueAnimator.areAnimatorsEnabled()) {
            // Damping stays 1 and stiffness scales as the other launcher springs' do. At scale
            // 0.5, stiffness goes from 300 to 600.
            spring.spring.setDampingRatio(1f).setStiffness(AnimatorUtils.unscaleDuration(stiffness))
        }
        spring.animateToFinalPosition(to)
        return this
    }
}
