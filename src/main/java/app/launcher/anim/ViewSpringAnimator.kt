/*
 * Springs one view's alpha and scale, each with its own critically damped spring built on first
 * use and retargeted after. Both entry points turn on a hardware layer and clear that spring's
 * settled flag. Each spring's end listener sets its flag back, and the layer is removed only once
 * alpha and scale have both settled. The methods return this so alpha and scale calls can be
 * chained.
 */
package app.launcher.anim

import android.animation.ValueAnimator
import android.util.FloatProperty
import android.view.View
import androidx.dynamicanimation.animation.FloatPropertyCompat
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import app.layout2.AnimatorUtils
import com.android.launcher3.LauncherAnimUtils

class ViewSpringAnimator(private val view: View) {
    private var layerEnabled = false
    /**
     * Both flags start true, so a view that only ever springs alpha drops its layer as soon as
     * alpha ends.
     */
    private var alphaSettled = true
    private var scaleSettled = true
    private var alphaSpring: SpringAnimation? = null
    private var scaleSpring: SpringAnimation? = null

    val isLayerEnabled: Boolean
        get() = layerEnabled

    fun springAlphaTo(
        from: Float,
        to: Float,
        property: FloatProperty<View> = LauncherAnimUtils.VIEW_ALPHA
    ): ViewSpringAnimator {
        enableLayer()

        val stiffness = if (SpringTuning.isDisabled()) {
            SpringTuning.getDefaultStiffness()
        } else {
            400f
        }

        alphaSettled = false
        // The spring is bound to the property passed on the first call; later calls reuse it and
        // change only stiffness and target.
        val spring = alphaSpring ?: createSpring(property, to, stiffness).also { newSpring ->
            newSpring.minimumVisibleChange = 0.002f
            alphaSpring = newSpring
            newSpring.addEndListener { _, _, _, _ ->
                alphaSettled = true
                disableLayerIfSettled()
            }
        }

        // Snaps the property to from before retargeting, so every call restarts from the given
        // value, even mid-spring.
        property.setValue(view, from)
        if (ValueAnimator.areAnimatorsEnabled()) {
            spring.spring.stiffness = AnimatorUtils.unscaleDuration(stiffness)
        }
        spring.animateToFinalPosition(to)
        return this
    }

    fun springScaleTo(
        from: Float,
        to: Float,
        property: FloatProperty<*>
    ): ViewSpringAnimator {
        enableLayer()

        val stiffness = if (SpringTuning.isDisabled()) {
            SpringTuning.getCompactStiffness()
        } else {
            320f
        }

        scaleSettled = false
        val spring = scaleSpring ?: createSpring(property, to, stiffness).also { newSpring ->
            newSpring.minimumVisibleChange = 0.001f
            newSpring.addEndListener { _, _, _, _ ->
                scaleSettled = true
                disableLayerIfSettled()
            }
            scaleSpring = newSpring
        }

        @Suppress("UNCHECKED_CAST")
        (property as FloatProperty<View>).setValue(view, from)
        if (ValueAnimator.areAnimatorsEnabled()) {
            spring.spring.stiffness = AnimatorUtils.unscaleDuration(stiffness)
        }
        spring.animateToFinalPosition(to)
        return this
    }

    fun cancelAnimations() {
        // Without a layer, no spring from this class is running, so there is nothing to cancel.
        // Cancelling ends the springs, whose end listeners mark them settled, and then the layer
        // is dropped.
        if (!layerEnabled) return
        alphaSpring?.cancel()
        scaleSpring?.cancel()
        disableLayerIfSettled()
    }

    private fun enableLayer() {
        if (layerEnabled) return
        layerEnabled = true
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null)
    }

    private fun createSpring(
        property: FloatProperty<*>,
        finalPosition: Float,
        stiffness: Float
    ): SpringAnimation {
        @Suppress("UNCHECKED_CAST")
        return SpringAnimation(
            view,
            FloatPropertyCompat.createFloatPropertyCompat(property as FloatProperty<View>)
        ).setSpring(
            SpringForce(finalPosition).setStiffness(stiffness).setDampingRatio(1f)
        )
    }

    private fun isSettled(): Boolean {
        return alphaSettled && scaleSettled
    }

    private fun disableLayerIfSettled() {
        // Called from both end listeners, so whichever spring finishes last turns the layer off.
        if (!layerEnabled || !isSettled()) return
        layerEnabled = false
        view.setLayerType(View.LAYER_TYPE_NONE, null)
    }
}
