/*
 * Builds an Android AnimatorSet from a JSON description and drives it for a widget container.
 * animate stores the container, fills objectAnimators with child animators keyed by id, and then
 * wires them through playTogether, playSequentially and the builder_info chain. It then applies
 * the interpolator and duration and can attach a listener that forwards start and end to
 * ActionCallbacks, before registering itself in the container under its id. start and
 * startAnimation either start the set or, when a control name is set, apply that control to the
 * set registered under the same id.
 */
package animation

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import app.binder.Logger
import uikit.TimeInterpolatorMapper
import org.json.JSONArray
import org.json.JSONObject
import app.ext.asInt
import app.ext.asLong
import app.ext.getJsonArrayOrNull
import app.ext.getJsonObjectOrNull
import app.ext.getOrDefault
import app.ext.getOrNull
import app.ext.getStringOrNull
import callback.ActionCallback
import app.actions.ActionCallbacks
import app.actions.AnimationController
import app.actions.ColorResourcesLoader
import app.actions.HostBridge
import app.actions.WidgetContainer

class SimulatedAnimatorSet(private val json: JSONObject?, val actionHandler: ActionCallbacks) :
    HostBridge, AnimationController {
    companion object {}

    // Each entry of the build info holds a single key naming an AnimatorSet.Builder step.
    inner class BuildInfoParser(private val buildJson: JSONArray) {

        /**
         * Entries are handled in order: a "node" entry calls play and becomes the current builder,
         * and later after, before and with entries attach to it. Entries before the first node do
         * nothing because cBuilder is still null. For example, [{node:1},{with:2},{after:3}] plays
         * 1 together with 2, once 3 has finished.
         */
        fun build() {
            var cBuilder: AnimatorSet.Builder? = null
            for (i in 0 until buildJson.length()) {
                val entry = buildJson.getJsonObjectOrNull(i) ?: continue
                // Only the first key of each entry is read, and unknown keys are skipped.
                when (entry.keys().next()) {
                    "after" -> cBuilder?.after(objectAnimators[entry.getInt("after")])
                    "after_delay" -> entry.get("after_delay").asLong().also {
                        // The numeric form adds a delay before the current node instead of linking
                        // another animator.
                        cBuilder?.after(it)
                    }
                    "before" -> cBuilder?.before(objectAnimators[entry.getInt("before")])
                    "with" -> cBuilder?.with(objectAnimators[entry.getInt("with")])
                    "node" -> animatorSet.play(objectAnimators[entry.getInt("node")]).also {
                        cBuilder = it
                    }
                }
            }
        }
    }

    val animatorSet = AnimatorSet()
    /**
     * Defaults to -1 when the JSON or the key is missing; it is the key used to register and look
     * up this set in the container.
     */
    private val animationId = json?.let { json.getOrDefault("id", -1).toInt() } ?: -1
    /**
     * When this is 2, applyControl ignores controls while the target set is running.
     */
    private val startStrategy = json?.optInt("startStrategy")
    /**
     * Null when json is null, so start and end, which test == false, do nothing in that case.
     */
    private val playOnce = json?.let { json.getOrDefault("playOnce", false) }
    private val controlName = json?.let { json.getStringOrNull("setControl") }
    private val objectAnimators: MutableMap<Int, ObjectAnimator> = mutableMapOf()
    private val animationCallback = json?.optBoolean("setAnimationCallback", false) ?: false
    private val animatorListener = object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            actionHandler.onAnimationStart()
        }

        override fun onAnimationEnd(animation: Animator) {
            actionHandler.onAnimationEnd()
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }
    }

    private var parent: WidgetContainer? = null

    /**
     * Guards against adding the same listener twice, since registerAnimListener runs during setup
     * and is also part of the public interface.
     */
    private var listenerRegistered: Boolean = false

    /**
     * parseAnimators must run first, because every wiring step looks up ids in objectAnimators.
     */
    private fun setupAnimation(view: View) {
        parseAnimators(view)
        applyTogether()
        applySequential()
        parseBuilderInfo()
        setupTiming()
        registerAnimListener()
    }

    private fun applyControl(value: String) {
        // The control acts on whatever is registered in the parent under this id; if nothing is
        // registered there, or it is not a SimulatedAnimatorSet, or the value is unknown, nothing
        // happens.
        val sp = parent?.getAnimator(animationId)
        if (sp is SimulatedAnimatorSet) {
            if (startStrategy == 2 && sp.animatorSet.isRunning) {
                return
            }
            when (value) {
                "pause" -> sp.animatorSet.pause()
                "cancel" -> sp.animatorSet.cancel()
                "resume" -> sp.animatorSet.resume()
                "reverse" -> sp.animatorSet.reverse()
                "start" -> sp.animatorSet.start()
            }
        }
    }

    private fun parseBuilderInfo() {
        json?.getJsonArrayOrNull("builder_info")?.let {
            BuildInfoParser(it).build()
        }
    }

    private fun setupTiming() {
        // setInterpolator holds an integer code converted by TimeInterpolatorMapper; without it
        // the set is linear.
        val interpolator = json?.getOrNull("setInterpolator")?.asInt()?.let {
            TimeInterpolatorMapper.convert(it)
        } ?: LinearInterpolator()
        animatorSet.interpolator = interpolator
        // Defaults to 2000 ms; an AnimatorSet duration is passed down to its child animators.
        val duration = json?.getOrNull("setDuration")?.asLong() ?: 2000
        animatorSet.duration = duration
    }

    private fun parseAnimators(view: View) {
        val animators = json?.getJsonArrayOrNull("animators")
        if (animators != null) {
            for (i in 0 until animators.length()) {
                val animation = animators.getJsonObjectOrNull(i) ?: continue
                val animator = SimulatedAnimator(animation, actionHandler)
                // Animators that cannot be created are left out, and a later entry with the same
                // id replaces an earlier one.
                animator.createAnimator(view, null)?.let {
                    objectAnimators[animator.id] = it
                }
            }
        }
        Logger.log(
            "SimulatedAnimatorSet",
            "Animators parsed, available object animators size =${objectAnimators.size}"
        )
    }

    private fun applySequential() {
        json?.getJsonArrayOrNull("playSequentially")?.let { sequentialAnimators ->
            val animations = buildList {
                for (i in 0 until sequentialAnimators.length()) {
                    // Non-Int entries and ids without a parsed animator are removed by
                    // filterNotNull, so [1,"x",9] with only 1 parsed plays just animator 1.
                    val id = sequentialAnimators.getOrNull(i)
                    add(
                        if (id is Int) {
                            objectAnimators[id]
                        } else {
                            null
                        }
                    )
                }
            }.filterNotNull()
            animations?.let {
                animatorSet.playSequentially(it)
            }
        }
    }

    /**
     * Runs before applySequential, and both add relations to the same set.
     */
    private fun applyTogether() {
        json?.getJsonArrayOrNull("playTogether")?.let { togetherAnimators ->
            val animations = buildList {
                for (i in 0 until togetherAnimators.length()) {
                    val id = togetherAnimators.getOrNull(i)
                    add(
                        if (id is Int) {
                            objectAnimators[id]
                        } else {
                            null
                        }
                    )
                }
            }.filterNotNull()
            animations?.let {
                animatorSet.playTogether(it)
            }
        }
    }

    override fun resume() {
        animatorSet.resume()
    }

    override fun cancel() {
        animatorSet.cancel()
    }

    override fun end() {
        // Ends only when playOnce is explicitly false.
        if (playOnce == false) {
            animatorSet.end()
        }
    }

    override fun pause() {
        animatorSet.pause()
    }

    /**
     * Both branches go through runOnMain, so the set is controlled on that thread and not on the
     * caller's coroutine.
     */
    suspend fun startAnimation() {
        controlName?.let {
            runOnMain {
                applyControl(it)
            }
        } ?: runOnMain {
            animatorSet.start()
        }
    }

    override fun registerAnimListener() {
        if (animationCallback && listenerRegistered.not()) {
            listenerRegistered = true
            animatorSet.addListener(animatorListener)
        }
    }

    override fun start() {
        // Calls are ignored while the set is running and whenever playOnce is not false.
        if (playOnce == false && animatorSet.isRunning.not()) {
            controlName?.let {
                applyControl(it)
            } ?: animatorSet.start()
        }
    }

    override fun unregisterAnimListener() {
        if (animationCallback && listenerRegistered) {
            listenerRegistered = false
            animatorSet.removeListener(animatorListener)
        }
    }

    /**
     * Setup runs on the calling coroutine's thread, and only the registration goes through
     * runOnMain.
     */
    suspend fun animate(view: View, root: ViewGroup?, colorLoader: ColorResourcesLoader?, actionCallback: ActionCallback, animationContainer: WidgetContainer) {
        parent = animationContainer
        setupAnimation(view)
        runOnMain {
            // This registration is what applyControl later finds through getAnimator.
            animationContainer.setAnimator(animationId, this)
        }
    }
}
