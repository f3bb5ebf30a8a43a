/*
 * Builds an ObjectAnimator for a view from a JSON description and exposes it through
 * AnimationController. createAnimator finds the target view by id, picks the animator factory
 * named by "method", then applies setter keys and records a pending cancel, pause or resume.
 * dispatchAction later runs that pending action inside runOnMain, or starts the animator when none
 * is set. play builds the animator and stores this controller in the WidgetContainer under id,
 * which is where an "ofControl" config later finds it.
 */
package animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import app.actions.ActionCallbacks
import app.actions.AnimationController
import app.actions.ColorResourcesLoader
import app.actions.HostBridge
import app.actions.WidgetContainer
import callback.ActionCallback
import app.ext.asFloat
import app.ext.asInt
import app.ext.asLong
import app.ext.getJsonArrayOrNull
import app.ext.getOrDefault
import app.ext.getStringOrNull
import app.ext.toFloatArray
import app.ext.toIntArray
import app.text.DoubleTexts
import app.binder.Logger
import com.taltato.cardparser.exception.OutOfTypeParserException
import org.json.JSONArray
import org.json.JSONObject
import uikit.TimeInterpolatorMapper

class SimulatedAnimator(
    private val config: JSONObject?,
    val actionHandler: ActionCallbacks,
) : HostBridge, AnimationController {

    private val viewId: Int = config?.getOrDefault(DoubleTexts.viewIdKey(), -1) ?: -1
    val id: Int = config?.getOrDefault("id", -1) ?: -1
    private val startStrategy: Int? = config?.optInt("startStrategy")
    private val playOnce: Boolean? = config?.getOrDefault("playOnce", false)
    /**
     * When true, registerAnimListener attaches animatorListener, which forwards start and end
     * events to actionHandler.
     */
    private var setAnimationCallback: Boolean = config?.optBoolean("setAnimationCallback", false) ?: false
    /**
     * Prevents the listener from being added or removed twice.
     */
    private var registered = false

    @Volatile
    var animator: ObjectAnimator? = null
        /**
         * Only createAnimator replaces the animator.
         */
        private set
    private var pendingAction: String? = null

    private val animatorListener = object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) = actionHandler.onAnimationStart()

        override fun onAnimationEnd(animation: Animator) = actionHandler.onAnimationEnd()

        override fun onAnimationCancel(animation: Animator) { }

        override fun onAnimationRepeat(animation: Animator) { }
    }

    private fun setPendingAction(action: String) {
        pendingAction = action
    }

    private fun setFraction(value: Any) {
        val fraction = value.asFloat()
        animator?.setCurrentFraction(fraction)
    }

    private fun setPlayTime(value: Any) {
        val playTime = value.asLong()
        animator?.setCurrentPlayTime(playTime)
    }

    private fun setDuration(value: Any) {
        val duration = value.asLong()
        animator?.setDuration(duration)
    }

    private fun setInterpolator(value: Any) {
        // The value must be an Int; any other type throws ClassCastException from the cast.
        val interpolator = TimeInterpolatorMapper.convert(value as Int)
        animator?.interpolator = interpolator
    }

    private fun setRepeatCount(value: Any) {
        val repeatCount = value.asInt()
        animator?.repeatCount = repeatCount
    }

    private fun setRepeatMode(value: Any) {
        val repeatMode = value.asInt()
        animator?.repeatMode = repeatMode
    }

    private fun setStartDelay(value: Any) {
        val startDelay = value.asLong()
        animator?.startDelay = startDelay
    }

    fun createAnimator(
        contentView: View,
        widgetContainer: WidgetContainer?
    ): ObjectAnimator? {
        if (viewId == -1) {
            // Nothing to build, so the current animator, possibly null, is returned unchanged; the
            // same happens when the view or the animator arguments are missing.
            return animator
        }

        val animView = contentView.findViewById<View>(viewId) ?: return animator

        // viewId is not -1 here, and it is -1 whenever config is null, so config is non-null at
        // this point.
        config!!

        val method: String? = config.getStringOrNull("method")
        val values: JSONArray? = config.getJsonArrayOrNull("values")
        val propertyName: String? = config.getStringOrNull("propertyName")

        if (method == null || values == null || propertyName == null) {
            Logger.log("SimulatedAnimator", "Can not found animator args info.")
            return animator
        }

        // For example, method "ofFloat" with propertyName "alpha" and values [0, 1] fades the view
        // from 0 to 1. "ofControl" instead reuses the ObjectAnimator of the SimulatedAnimator
        // stored in widgetContainer under this id, or yields null.
        animator = when (method) {
            "ofInt" -> {
                val intArray = values.toIntArray()
                ObjectAnimator.ofInt(animView, propertyName, *intArray)
            }

            "ofFloat" -> {
                val intArray = values.toFloatArray()
                ObjectAnimator.ofFloat(animView, propertyName, *intArray)
            }

            "ofArgb" -> {
                val intArray = values.toIntArray()
                ObjectAnimator.ofArgb(animView, propertyName, *intArray)
            }

            "ofControl" -> {
                (widgetContainer?.getAnimator(id) as? SimulatedAnimator)?.animator
            }

            else -> {
                // Nothing in this method catches the exception, so it reaches the caller.
                throw OutOfTypeParserException("Can not parse the animator method type. Method = $method")
            }
        }

        // Setters run after the animator is built so that they apply to it. If several of cancel,
        // pause and resume appear, the one iterated last becomes the pending action.
        val iter = config.keys()
        while (iter.hasNext()) {
            val key = iter.next()
            val value = config.get(key)
            when (key) {
                "setStartDelay" -> setStartDelay(value)
                "setDuration" -> setDuration(value)
                "setRepeatCount" -> setRepeatCount(value)
                "setRepeatMode" -> setRepeatMode(value)
                "setCurrentPlayTime" -> setPlayTime(value)
                "setCurrentFraction" -> setFraction(value)
                "setInterpolator" -> setInterpolator(value)
                "cancel", "pause", "resume" -> setPendingAction(key)
                else -> Unit
            }
        }

        // Registration happens only now, because the listener needs an animator to attach to.
        registerAnimListener()

        return animator
    }

    suspend fun dispatchAction() {
        // With startStrategy 2, a running animator is left alone and no action is dispatched.
        if (startStrategy == 2 && animator?.isRunning == true) {
            return
        }
        runOnMain {
            when (pendingAction) {
                "resume" -> {
                    resume()
                }

                "pause" -> {
                    pause()
                }

                "cancel" -> {
                    cancel()
                }

                else -> {
                    // When createAnimator set no pending action, the animator is started.
                    animator?.start()
                }
            }
        }
    }

    override fun registerAnimListener() {
        if (setAnimationCallback && !registered) {
            registered = true
            animator?.addListener(animatorListener)
        }
    }

    override fun unregisterAnimListener() {
        if (setAnimationCallback && registered) {
            registered = false
            animator?.removeListener(animatorListener)
        }
    }

    override fun start() {
        // isRunning == false is also false when animator is null. So this starts only an existing,
        // idle animator, and only when playOnce is explicitly false.
        if (playOnce == false && animator?.isRunning == false) {
            animator?.start()
        }
    }

    override fun pause() {
        animator?.pause()
    }

    override fun resume() {
        animator?.resume()
    }

    override fun end() {
        if (playOnce == false) {
            animator?.end()
        }
    }

    override fun cancel() {
        animator?.cancel()
    }

    suspend fun play(
        view: View,
        bindTargetView: ViewGroup?,
        loader: ColorResourcesLoader?,
        callback: ActionCallback,
        params: WidgetContainer,
    ) {
        // Building first means setAnimator stores this controller with its animator already in
        // place.
        createAnimator(view, params)
        runOnMain {
            params.setAnimator(id, this@SimulatedAnimator)
        }
    }
}
