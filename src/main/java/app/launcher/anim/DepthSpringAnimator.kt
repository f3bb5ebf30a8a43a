/*
 * Springs the depth controller's state depth toward a target with one critically damped spring
 * that is built on the first call and reused after. Each call writes a start value straight into
 * the depth. It then rescales stiffness when animators are enabled and retargets the spring, so a
 * later call redirects the running spring instead of starting a second one.
 */
package app.launcher.anim

import android.animation.ValueAnimator
import androidx.dynamicanimation.animation.FloatPropertyCompat
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import app.layout2.AnimatorUtils
import com.android.launcher3.statehandlers.DepthController

class DepthSpringAnimator(private val depthController: DepthController) {
    private var animating = false
    private var springAnimation: SpringAnimation? = null

    fun animateTo(from: Float, to: Float): DepthSpringAnimator {
        animating = true

        // Continue from the current depth unless it already rests at the target.
        val begin = if (to != DEPTH_PROPERTY.getValue(depthController)) {
            DEPTH_PROPERTY.getValue(depthController)
        } else {
            from
        }

        val spec = if (SpringTuning.isDisabled()) {
            SpringTuning.getFastStiffness()
        } else {
            380f
        }

        // The target and stiffness set here apply only when the spring is first built; later calls
        // reuse it, and animateToFinalPosition replaces the target.
        val spring = springAnimation ?: SpringAnimation(depthController, DEPTH_PROPERTY).setSpring(
            SpringForce(to).setStiffness(spec).setDampingRatio(1f)
        ).also { newSpring ->
            springAnimation = newSpring
            newSpring.minimumVisibleChange = 0.001f
            newSpring.addEndListener { _, _, _, _ -> animating = false }
        }

        // Jumps the depth to begin before retargeting. For example, with depth at 0.4 and to at 1,
        // it stays at 0.4. With depth already at 1 and from at 0, it snaps to 0 and springs back
        // up to 1.
        DEPTH_PROPERTY.setValue(depthController, begin)
        if (ValueAnimator.areAnimatorsEnabled()) {
            spring.spring.stiffness = AnimatorUtils.unscaleDuration(spec)
        }
        spring.animateToFinalPosition(to)
        return this
    }

    private companion object {
        /**
         * Reads and writes stateDepth.value, so the spring moves the same value the depth
         * controller holds.
         */
        val DEPTH_PROPERTY: FloatPropertyCompat<DepthController> = object : FloatPropertyCompat<DepthController>("") {
            override fun getValue(depthController: DepthController): Float = depthController.stateDepth.value
            override fun setValue(depthController: DepthController, value: Float) {
                depthController.stateDepth.value = value
            }
        }
    }
}
