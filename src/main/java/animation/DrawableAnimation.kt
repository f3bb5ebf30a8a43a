/*
 * Drives an AnimationDrawable taken from a view's background through the AnimationController
 * calls. bindTarget must run first: until it stores the drawable, every other call does nothing.
 */
package animation

import android.graphics.drawable.AnimationDrawable
import android.view.View
import app.actions.AnimationController
import app.ext.getOrDefault
import app.binder.Logger
import org.json.JSONObject

class DrawableAnimation(
    private val config: JSONObject?
) : AnimationController {

    /**
     * Null when config is null, so start and end then do nothing; only an explicit false lets them
     * act.
     */
    private val playOnce: Boolean? = config?.getOrDefault("playOnce", false)
    private var drawable: AnimationDrawable? = null

    override fun resume() {
        drawable?.start()
    }

    fun bindTarget(target: View) {
        runCatching {
            config?.let {
                val isSetOneShot = it.optBoolean("set_one_shot")
                val isStart = it.optBoolean("start")
                // A background that is not an AnimationDrawable throws here; runCatching catches
                // and logs it, and drawable keeps its previous value.
                drawable = target.background as AnimationDrawable
                drawable?.isOneShot = isSetOneShot
                if (isStart) {
                    drawable?.start()
                } else {
                    cancel()
                }
            }
        }.onFailure {
            Logger.d("AnimationDrawable parse error: $it")
        }
    }

    override fun cancel() {
        drawable?.stop()
    }

    override fun end() {
        if (playOnce == false) {
            drawable?.stop()
        }
    }

    override fun pause() {
        drawable?.stop()
    }

    override fun registerAnimListener() { }

    override fun start() {
        if (playOnce == false) {
            drawable?.start()
        }
    }

    override fun unregisterAnimListener() { }
}
