/*
 * Applies a JSON description of properties to one child view, found by the id stored in those
 * properties. applyToView looks up the target and passes every key/value pair to applyProperty.
 * applyProperty routes known keys to typed helpers for size, padding, margins, tints, blend modes,
 * animators and accessibility. Any other key is treated as a method name and called by
 * applyAttribute through invokeViewMethod. applyToView must run first, because it stores the
 * callback that applyAnimationDrawable later uses to register animations.
 */
package app.simulation

import android.animation.AnimatorInflater
import android.content.res.ColorStateList
import android.graphics.BlendMode
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import animation.DrawableAnimation
import callback.ActionCallback
import app.actions.AnimationController
import app.actions.ColorResourcesLoader
import app.actions.HostBridge
import app.actions.WidgetContainer
import app.ext.asJsonArray
import app.ext.convertTo
import app.ext.getDrawableOrNull
import app.ext.getJsonArrayOrNull
import app.ext.getJsonObjectOrNull
import app.ext.getOrDefault
import app.binder.Logger
import app.remoteintent.ParamList
import app.text.DoubleTexts
import uikit.BlendModeMapper
import uikit.PorterDuffModeMapper
import org.json.JSONObject
import plugin.host.ParamTypes.resolveParamType
import plugin.host.ParamTypes.unwrapParamValue

/**
 * props may be null; every derived value then falls back to its default, so such an instance
 * applies nothing.
 */
open class SimulatedView(
    val props: JSONObject?
) : HostBridge {

    companion object

    /**
     * Read from props under DoubleTexts.viewIdKey(); -1 when props is null or the key is absent,
     * and -1 makes applyToView return at once.
     */
    val viewId = props?.getOrDefault(DoubleTexts.viewIdKey(), -1)?.toInt() ?: -1

    /**
     * Holds the last result of findViewById in applyToView; null if no descendant has viewId or
     * applyToView has not run.
     */
    var targetView: View? = null
        private set

    /**
     * Set by applyToView and read by applyAnimationDrawable; stays null when viewId is -1, since
     * applyToView returns before assigning it.
     */
    var callback: WidgetContainer? = null
        private set

    open suspend fun applyToView(
        view: View, rootContainer: ViewGroup?,
        loader: ColorResourcesLoader?,
        wrapper: ActionCallback,
        callback: WidgetContainer
    ) {
        // Returning here also skips the AnimationController registration below, so an instance
        // without an id never registers with the container.
        if (-1 == viewId) {
            return
        }

        this.callback = callback

        // Searches view and its descendants. When nothing matches, no property is applied, but an
        // AnimationController subclass is still registered under viewId.
        val target = view.findViewById<View>(viewId)
        this.targetView = target

        if (null != target) {
            // The non-null assertion holds because viewId can differ from -1 only when props was
            // non-null.
            props!!.run {
                val iterator = this.keys()
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    val value = get(key)
                    // Keys are applied in JSONObject iteration order, so one key's effect must not
                    // depend on another key being applied earlier.
                    applyProperty(target, key, value!!)
                }
            }
        }

        val self = this
        // A subclass that is itself an AnimationController registers itself with the container on
        // the main thread, keyed by viewId.
        if (self is AnimationController) {
            runOnMain {
                callback.setAnimator(viewId, self)
            }
        }
    }

    /**
     * Open so subclasses can handle extra keys before delegating here. The id key, view_type, the
     * reserved key, tag and setUpdateTimeStamp are metadata and change nothing on the view.
     * Unlisted keys reach applyAttribute as method names.
     */
    open suspend fun applyProperty(view: View, key: String, value: Any) {
        when (key) {
            DoubleTexts.viewIdKey(),
            "view_type",
            DoubleTexts.reservedKey() -> Unit //ignore

            "layout_width", "layout_height" -> applyLayoutSize(
                view,
                key,
                value
            )

            "paddingTop",
            "paddingLeft",
            "paddingRight",
            "paddingBottom" -> applyPadding(view, key, value)

            "layout_marginStart",
            "layout_marginLeft",
            "layout_marginTop",
            "layout_marginRight",
            "layout_marginBottom",
            "layout_marginEnd" -> applyMargin(view, key, value)

            "setStateListAnimator" -> applyStateListAnimator(view, key, value)

            "setBackgroundTintList" -> applyBackgroundTintList(view, key, value)

            "setBackgroundTintBlendMode" -> applyBackgroundTintBlendMode(view, key, value)

            "setForegroundTintList" -> applyForegroundTintList(view, key, value)

            "setForegroundTintBlendMode" -> applyForegroundTintBlendMode(view, key, value)

            "setAnimationDrawable" -> applyAnimationDrawable(view, key, value)

            "setContentDescription" -> applyContentDescription(view, value)

            "invoke" -> applyInvokeInfo(view, value)

            "tag",
            "setUpdateTimeStamp" -> Unit

            else -> applyAttribute(view, key, value)
        }
    }

    /**
     * The value must be a String, or the cast throws. For example, "match_parent" maps to
     * MATCH_PARENT and "120" to 120, while "12dp" gives null and nothing changes. Reassigning
     * layoutParams makes the view pick up the new size.
     */
    private fun applyLayoutSize(view: View, key: String, value: Any) {
        val sizeText = value as String
        val intSize = when {
            "wrap_content" == sizeText -> ViewGroup.LayoutParams.WRAP_CONTENT
            "match_parent" == sizeText -> ViewGroup.LayoutParams.MATCH_PARENT
            else -> sizeText.toIntOrNull()
        }
        intSize?.let {
            view.layoutParams?.apply {
                if ("layout_width" == key) {
                    this.width = it
                } else if ("layout_height" == key) {
                    this.height = it
                }
                view.layoutParams = this
                Logger.debug("SimulatedView", "set view size = $key, value = $value")
            }
        }
    }

    /**
     * Only Int values are used. The other three sides are copied from the current padding, so
     * paddingTop = 8 on a view padded 4,0,4,0 gives 4,8,4,0.
     */
    private fun applyPadding(view: View, key: String, value: Any) {
        if (value is Int) {
            when (key) {
                "paddingLeft" -> view.setPadding(
                    value,
                    view.paddingTop,
                    view.paddingRight,
                    view.paddingBottom
                )

                "paddingTop" -> view.setPadding(
                    view.paddingLeft,
                    value,
                    view.paddingRight,
                    view.paddingBottom
                )

                "paddingBottom" -> view.setPadding(
                    view.paddingLeft,
                    view.paddingTop,
                    view.paddingRight,
                    value
                )

                "paddingRight" -> view.setPadding(
                    view.paddingLeft,
                    view.paddingTop,
                    value,
                    view.paddingBottom
                )
            }
            Logger.debug("SimulatedView", "set view padding = $key, value = $value")
        }
    }

    /**
     * Works only when the parent supplied MarginLayoutParams and the value is an Int; otherwise
     * the key is ignored. Reassigning the params makes the new margin take effect.
     */
    private fun applyMargin(view: View, key: String, value: Any) {
        val params = view.layoutParams
        if (value is Int && params is ViewGroup.MarginLayoutParams) {
            when (key) {
                "layout_marginEnd" -> params.marginEnd = value
                "layout_marginTop" -> params.topMargin = value
                "layout_marginBottom" -> params.bottomMargin = value
                "layout_marginLeft" -> params.leftMargin = value
                "layout_marginRight" -> params.rightMargin = value
                "layout_marginStart" -> params.marginStart = value
            }
            view.layoutParams = params
            Logger.debug("SimulatedView", "set view margin = $key, value = $value")
        }
    }

    /**
     * A non-Int value, or a mapper failure caught by runCatching, yields null, and the current
     * blend mode stays unchanged.
     */
    private fun applyBackgroundTintBlendMode(view: View, key: String, value: Any) {
        toBlendMode(value)?.let {
            view.backgroundTintBlendMode = it
            Logger.debug("SimulatedView", "set background tint blend mode key = $key, value = $value, mode = $it")
        }
    }

    /**
     * The Int is used as a color resource id; a missing resource is caught by runCatching and
     * leaves the tint unchanged.
     */
    private fun applyBackgroundTintList(view: View, key: String, value: Any) {
        toColorStateList(value, view)?.let {
            view.backgroundTintList = it
            Logger.debug("SimulatedView", "set background tint list key = $key, value = $value, colorState = $it")
        }
    }

    /**
     * Replaces any accessibility delegate already on the view; the description is supplied only
     * when accessibility node info is built.
     */
    private fun applyContentDescription(view: View, value: Any) {
        view.accessibilityDelegate = ContentDescriptionDelegate(value)
    }

    private fun applyForegroundTintBlendMode(view: View, key: String, value: Any) {
        toBlendMode(value)?.let {
            view.foregroundTintBlendMode = it
            Logger.debug("SimulatedView", "set foreground tint blend mode key = $key, value = $value, mode = $it")
        }
    }

    private fun applyForegroundTintList(view: View, key: String, value: Any) {
        toColorStateList(value, view)?.let {
            view.foregroundTintList = it
            Logger.debug("SimulatedView", "set foreground tint list key = $key, value = $value, colorState = $it")
        }
    }

    /**
     * The value is a state-list animator resource id. A failed inflation or a non-Int value
     * applies nothing. On success the animator goes to applyAttribute, so a method named by the
     * key is called with it.
     */
    private suspend fun applyStateListAnimator(view: View, key: String, value: Any) {
        runCatching {
            AnimatorInflater.loadStateListAnimator(view.context, value as Int)
        }.getOrNull()?.let {
            applyAttribute(view, key, it)
        }
    }

    /**
     * The value must be a JSON string. The cast and the JSONObject constructor are not wrapped, so
     * bad input throws out of applyProperty. Registration is skipped when callback is null, but
     * the animation is still bound to the view.
     */
    private suspend fun applyAnimationDrawable(view: View, key: String, value: Any) {
        JSONObject(value as String).let {
            val animation = DrawableAnimation(it)
            Logger.debug("SimulatedView", "setAnimationDrawable key = $key, value = $value, mode = $this")
            runOnMain {
                callback?.setAnimator(viewId, animation)
                animation.bindTarget(view)
            }
        }
    }

    /**
     * Expects an array of objects, each holding "invoke_method" and optional "invoke_params".
     * Non-object entries are skipped, and each entry's failure is logged without stopping the
     * rest.
     */
    private suspend fun applyInvokeInfo(view: View, value: Any) {
        value.asJsonArray()?.let {
            for (i in 0 until it.length()) {
                val map = it.getJsonObjectOrNull(i) ?: continue
                runCatching {
                    val method = map.getString("invoke_method")
                    val params = map.getJsonArrayOrNull("invoke_params")
                    ParamList(params).apply {
                        resolveParams(view.context)
                        invokeViewMethod(getParamTypes(), getParamValues(), method, view)
                    }
                    Logger.debug("SimulatedView", "applyInvokeInfo, method = $method, args= $params")
                }.onFailure {
                    Logger.error("SimulatedView", "applyInvokeInfo error.", it)
                }
            }
        }
    }

    /**
     * Calls a method named key on target. When the type cannot be resolved or the value cannot be
     * converted, the method is called with no arguments instead of failing.
     */
    suspend fun applyAttribute(target: Any, key: String, value: Any) {
        val type = resolveParamType(value)
        val wrappedValue = unwrapParamValue(value)?.convertTo(type)
        val isNone = type == null || wrappedValue == null
        val paramTypes: List<Class<*>> = if (isNone) emptyList() else listOf(type!!)
        val paramValues: List<Any> = if (isNone) emptyList() else listOf(wrappedValue!!)
        invokeViewMethod(paramTypes, paramValues, key, target)
    }

    /**
     * The value is an Int color resource id resolved against the view's resources; any other type,
     * or a lookup failure, returns null.
     */
    fun toColorStateList(value: Any, target: View): ColorStateList? {
        return runCatching {
            value.takeIf { it is Int }?.let {
                target.resources.getColorStateList(it as Int, null)
            }
        }.getOrNull()
    }

    /**
     * Only positive Int resource ids are looked up, so 0 or a negative value returns null without
     * touching resources.
     */
    fun toDrawable(target: View, value: Any): Drawable? {
        return value.takeIf { it is Int }
            ?.let { it as Int }
            ?.takeIf { it > 0 }
            ?.let {
                val resources = target.resources
                resources.getDrawableOrNull(it, null)
            }
    }

    /**
     * Any exception from BlendModeMapper is turned into null, as in toPorterDuffMode below.
     */
    fun toBlendMode(value: Any): BlendMode? {
        return runCatching { value.takeIf { it is Int }?.let { BlendModeMapper.fromValue(it as Int) } }.getOrNull()
    }

    fun toPorterDuffMode(value: Any): PorterDuff.Mode? {
        return runCatching { value.takeIf { it is Int }?.let { PorterDuffModeMapper.fromValue(it as Int) } }.getOrNull()
    }

    /**
     * Supplies the stored content as the content description each time node info is built for the
     * host.
     */
    internal class ContentDescriptionDelegate(private val content: Any) : View.AccessibilityDelegate() {

        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
            super.onInitializeAccessibilityNodeInfo(host, info)

            // Only a String after unwrapping is applied; any other type leaves whatever
            // description super.onInitializeAccessibilityNodeInfo set.
            unwrapParamValue(content)?.let {
                if (it is String) {
                    info.contentDescription = it
                }
            }
        }
    }
}
