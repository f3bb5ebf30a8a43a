/*
 * Drives a Lottie animation view from JSON props and from animation-controller calls. Each control
 * call launches a main-scope coroutine that sends an action key through applyAttribute to the
 * current target view. applyProperty routes those keys through resumeAnimationIfNeeded, which may
 * skip them, and hands most other keys to the image-view base. The startStrategy and playOnce
 * props are read once at construction and decide which control calls take effect.
 */
package app.simulation

import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import app.actions.ActionCallbacks
import app.actions.AnimationController
import app.actions.WidgetContainer
import app.ext.getOrDefault
import app.binder.Logger
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieFrameInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONObject

internal class LottieAnimationComponent(
    props: JSONObject?,
    actionHandler: ActionCallbacks,
    infoCollector: WidgetContainer
) : SimulatedImageView(props, actionHandler, infoCollector), AnimationController, CoroutineScope by MainScope() {
    /**
     * optInt gives 0 when the key is absent and null when props is null. Only the value 2
     * (START_STRATEGY_IGNORE) changes behaviour.
     */
    private val startStrategy: Int? = props?.optInt(K_START_STRATEGY)
    /**
     * This is null when props is null, so the playOnce == false checks in start and end then fail
     * and both calls do nothing.
     */
    private val playOnce = props?.getOrDefault(K_PLAY_ONCE, false)
    override fun resume() {
        launchSetProgress(K_RESUME_ANIMATION)
    }

    override fun cancel() {
        launchSetProgress(K_CANCEL_ANIMATION)
        // This is launched as a second coroutine after the cancel one, and it rewinds the
        // animation to progress 0.
        launchSetProgress(K_SET_PROGRESS, 0F)
    }

    override fun end() {
        // When playOnce is true, the animation is left as it is at end instead of being cancelled
        // and rewound.
        if (playOnce == false) {
            launchSetProgress(K_CANCEL_ANIMATION)
            launchSetProgress(K_SET_PROGRESS, 0F)
        }
    }

    override fun registerAnimListener() {
    }

    override fun unregisterAnimListener() {
    }

    override fun pause() {
        launchSetProgress(K_PAUSE_ANIMATION)
    }

    override fun start() {
        if (playOnce == false) {
            val v = targetView
            // A running animation is not restarted from here, and a view that is not a
            // LottieAnimationView is ignored.
            if (v is LottieAnimationView && !v.isAnimating) {
                launchSetProgress(K_START_ANIMATION)
            }
        }
    }

    private suspend fun resumeAnimationIfNeeded(v: View, key: String, value: Any) {
        if (v is LottieAnimationView) {
            // With the "ignore" strategy an animation that is already running is left alone
            if (startStrategy == START_STRATEGY_IGNORE && v.isAnimating) return
            // The base call runs in a new coroutine, so this function returns before the action is
            // applied.
            launch { super.applyProperty(v, key, value) }
        }
    }

    /**
     * JSONObject.NULL is the argument for actions that take none. If targetView is null when the
     * coroutine runs, nothing happens.
     */
    private fun launchSetProgress(action: String, s: Any = JSONObject.NULL) {
        launch {
            targetView?.let {
                applyAttribute(it, action, s)
            }
        }
    }

    override suspend fun applyProperty(v: View, key: String, value: Any) {
        if (v is LottieAnimationView) {
            // A new failure listener is installed every time any property is applied to a Lottie
            // view, so load failures reach logParseError.
            v.setFailureListener { it ->
                logParseError(it)
            }
        }
        when (key) {
            K_PAUSE_ANIMATION, K_START_ANIMATION, K_RESUME_ANIMATION, K_CANCEL_ANIMATION -> {
                resumeAnimationIfNeeded(v, key, value)
            }

            "setPorterDuffColorFilter" -> {
                setPorterDuffColorFilter(v, value)
            }

            else -> super.applyProperty(v, key, value)
        }
    }

    private fun setPorterDuffColorFilter(view: View, value: Any) {
        runCatching {
            view as LottieAnimationView
            // The value is treated as a color resource id. A non-Int value or a non-Lottie view
            // throws inside runCatching and is only logged.
            val color = view.resources.getColor(value as Int, null)
            val keyPath = props?.getOrDefault("keyPath", "") as String?
            val keyPathObj =
                if (keyPath.isNullOrEmpty()) KeyPath("**") else KeyPath(keyPath, "**")
            view.addValueCallback(keyPathObj, LottieProperty.COLOR_FILTER) { frameInfo ->
                createColorFilter(color, frameInfo)
            }
        }.onFailure {
            Logger.error(TAG, "setPorterDuffColorFilter error: $it")
        }
    }

    private fun createColorFilter(
        color: Int,
        frameInfo: LottieFrameInfo<ColorFilter>
    ): ColorFilter {
        // frameInfo is unused, so every frame gets the same color with SRC_IN. That paints the
        // layer's drawn shape in that color and keeps its alpha.
        return PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    companion object {
        private const val K_CANCEL_ANIMATION = "cancelAnimation"
        private const val K_RESUME_ANIMATION = "resumeAnimation"
        private const val K_START_ANIMATION = "playAnimation"
        private const val K_PAUSE_ANIMATION = "pauseAnimation"
        private const val K_SET_PROGRESS = "setProgress"
        private const val K_START_STRATEGY = "startStrategy"
        private const val K_PLAY_ONCE = "playOnce"
        private const val START_STRATEGY_IGNORE = 2
        private const val TAG = "SimulatedLottieAnimationView"

        private fun logParseError(it: Throwable) {
            Logger.error(TAG, "LottieAnimationView parse error: $it")
        }
    }
}
