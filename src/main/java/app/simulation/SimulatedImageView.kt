/*
 * Handles ImageView properties: scale type, tint, blend mode, image URIs and animated vector
 * drawables. The class also serves as an AnimationController for its current
 * AnimatedVectorDrawable. setAnimatedVector sets the shared state that the controller methods
 * read: the drawable, playOnce, and whether callbacks are wanted. start and end act only when
 * playOnce is false, whereas cancel always stops the drawable. The registered callback forwards
 * animation start and end to actionHandler. Images load either directly or through Glide,
 * depending on loadSync and the URI host.
 */
package app.simulation

import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Animatable2
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.actions.ActionCallbacks
import app.actions.AnimationController
import app.actions.WidgetContainer
import com.bumptech.glide.Glide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.binder.Logger
import org.json.JSONObject
import uikit.ScaleTypeMapper

open class SimulatedImageView(
    json: JSONObject?,
    val actionHandler: ActionCallbacks,
    private val collector: WidgetContainer,
) : SimulatedView(json), AnimationController {

    /**
     * Read once at construction; a null json gives false.
     */
    private val loadSync = json?.optBoolean("loadImageSync", false) ?: false
    private var animatedDrawable: AnimatedVectorDrawable? = null
    private var animationCallbackEnabled = false
    /**
     * Guards against registering the same callback twice and against unregistering one that was
     * never added.
     */
    private var listenerRegistered = false
    private var playOnce = true
    /**
     * A single instance is kept so that the exact object passed to register can later be
     * unregistered.
     */
    private val animationCallback = object : Animatable2.AnimationCallback() {
        override fun onAnimationEnd(value: Drawable) {
            actionHandler.onAnimationEnd()
        }

        override fun onAnimationStart(value: Drawable) {
            actionHandler.onAnimationStart()
        }
    }

    override fun resume() = Unit

    override fun start() {
        if (!playOnce) {
            animatedDrawable?.start()
        }
    }

    /** 处理ImageView相关属性更新 */
    override suspend fun applyProperty(view: View, propertyName: String, value: Any) {
        when (propertyName) {
            "setAnimatedVectorDrawable" -> setAnimatedVector(view, value)
            "setScaleType" -> setScaleType(view, propertyName, value)
            "setImageTintBlendMode" -> setImageTintBlendMode2(view, propertyName, value)
            "setImageTintList" -> setImageTintList2(view, value)
            "setImageURI" -> setImageUri(view, propertyName, value)
            else -> super.applyProperty(view, propertyName, value)
        }
    }

    override fun end() {
        if (!playOnce) {
            animatedDrawable?.stop()
        }
    }

    override fun pause() = Unit

    override fun cancel() {
        animatedDrawable?.stop()
    }

    override fun registerAnimListener() {
        // Does nothing unless the last animated-vector config asked for callbacks.
        if (!animationCallbackEnabled || listenerRegistered) return
        listenerRegistered = true
        animatedDrawable?.registerAnimationCallback(animationCallback)
    }

    override fun unregisterAnimListener() {
        if (!animationCallbackEnabled || !listenerRegistered) return
        listenerRegistered = false
        animatedDrawable?.unregisterAnimationCallback(animationCallback)
    }

    private fun preloadUrl(url: Any?) {
        if (url is String) {
            actionHandler.onRequest(url)
        }
    }

    /** 是否是widget的Uri */
    private fun isWidgetUri(uri: Uri): Boolean = uri.host == "systemui.qs.widget.example"

    /** 设置 AnimatedVector */
    private fun setAnimatedVector(view: View, value: Any) {
        val imageView = view as? ImageView ?: return
        val json = value as? String ?: return
        val jsonObject = JSONObject(json)
        // When the config omits these flags, playback defaults to once only and no callback.
        playOnce = jsonObject.optBoolean("playOnce", true)
        animationCallbackEnabled = jsonObject.optBoolean("setAnimationCallback", false)
        imageView.setImageResource(jsonObject.optInt("drawableRes"))

        val animatable = imageView.drawable as? AnimatedVectorDrawable ?: return
        // When a new drawable replaces the old one, the callback is removed from the old drawable
        // first. Otherwise the old drawable would keep notifying actionHandler and the registered
        // flag would be wrong.
        if (listenerRegistered && animatedDrawable !== animatable) {
            animatedDrawable?.unregisterAnimationCallback(animationCallback)
            listenerRegistered = false
        }
        animatedDrawable = animatable
        val tintRes = jsonObject.optInt("setTint")
        // A tint of 0 means none was supplied, since optInt returns 0 for a missing key.
        if (tintRes != 0) {
            animatable.setTint(ContextCompat.getColor(imageView.context, tintRes))
        }
        if (animationCallbackEnabled) {
            // Registration happens after animatedDrawable is assigned, so the callback attaches to
            // the new drawable.
            registerAnimListener()
            collector.setAnimator(17953, this)
        }
        // Any state other than "stop", including a missing one, starts the animation.
        if (jsonObject.optString("state") == "stop") {
            animatable.stop()
        } else {
            animatable.start()
        }
    }

    /** 设置图片着色的混合模式 */
    private fun setImageTintBlendMode2(view: View, propertyName: String, value: Any) {
        val blendMode = toBlendMode(value)
        if (view is ImageView) {
            view.imageTintBlendMode = blendMode
        }
        // This log line is written whether or not the view is an ImageView.
        Logger.debug(
            "SimulatedImageView",
            "set image view tint blend mode success, target = $view, key = $propertyName, value = $value"
        )
    }

    /** 应用图片色值 */
    private fun setImageTintList2(view: View, value: Any) {
        runCatching {
            // Only Int values are handled, and a null state list leaves the tint unchanged.
            if (value is Int) {
                toColorStateList(value, view)?.let { stateList ->
                    if (view is ImageView) {
                        view.imageTintList = stateList
                    }
                }
            }
        }.onFailure { throwable ->
            Logger.error("SimulatedImageView", "ImageView setImageTintList error: $throwable")
        }
    }

    /** 应用图片链接 */
    private suspend fun setImageUri(view: View, propertyName: String, value: Any) {
        val uri = runCatching {
            if (value is String) Uri.parse(value) else null
        }.getOrNull() ?: return

        if (view is ImageView) {
            // Synchronous loading, or a URI whose host matches isWidgetUri, applies the URI
            // directly. Every other URI is loaded through Glide.
            if (loadSync || isWidgetUri(uri)) {
                preloadUrl(value)
                applyAttribute(view, propertyName, uri)
            } else {
                withContext(Dispatchers.IO) {
                    preloadUrl(value)
                    // Glide's into must run on the main thread. The current drawable serves as the
                    // placeholder so that the old image stays visible while the new one loads.
                    withContext(Dispatchers.Main) {
                        Glide.with(view.context.applicationContext)
                            .load(uri)
                            .placeholder(view.drawable)
                            .into(view)
                    }
                }
            }
        }
    }

    /** 应用 ScaleType */
    private suspend fun setScaleType(view: View, propertyName: String, value: Any) {
        val type = runCatching {
            // Non-Int values and mapper failures both give null, and the scale type is then left
            // unchanged.
            if (value is Int) ScaleTypeMapper.convert(value) else null
        }.getOrNull()
        if (type != null) {
            applyAttribute(view, propertyName, type)
        }
    }

    companion object
}
