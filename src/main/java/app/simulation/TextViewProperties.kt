package app.simulation

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import app.ext.asFloat
import app.ext.asInt
import app.ext.asJsonArray
import app.ext.getDrawableOrNull
import app.ext.getOrDefault
import app.binder.Logger
import org.json.JSONArray
import org.json.JSONObject
import plugin.host.NdotSupport
import plugin.host.ParamTypes
import uikit.TruncateAtMapper
import uikit.TypefaceLoader

/**
 * TextView 相关属性适配器
 *
 * 处理 TextView 特定的属性：
 * - setTextColor_with_color_state_list - 设置文本颜色状态列表
 * - setTextColor_with_res_id - 通过资源 ID 设置文本颜色
 * - setEllipsize - 设置文本省略方式
 * - setTypeface - 设置字体
 * - setCompoundDrawables - 设置复合 Drawable
 * - setCompoundDrawablesRelative - 设置相对复合 Drawable
 * - setCompoundDrawablesWithIntrinsicBounds - 设置带固有边界的复合 Drawable
 * - setCompoundDrawablesRelativeWithIntrinsicBounds - 设置带固有边界的相对复合 Drawable
 * - setTextSize_with_unit - 设置文本大小（指定单位）
 */
open class TextViewProperties(json: JSONObject?) : SimulatedView(json) {

    companion object {
        private const val TAG = "SimulatedTextView"
    }

    override suspend fun applyProperty(view: View, key: String, value: Any) {
        // Keys not listed here are passed to the parent class unchanged.
        when (key) {
            "setTextColor_with_color_state_list" -> applyTextColorStateList(view, key, value)
            "setTextColor_with_res_id" -> applyTextColorResId(view, key, value)
            "setEllipsize" -> applyEllipsize(view, key, value)
            "setTypeface" -> applyTypeface(view, key, value)
            "setCompoundDrawables" -> applyCompoundDrawables(view, key, value)
            "setCompoundDrawablesRelative" -> applyCompoundDrawablesRelative(view, key, value)
            "setCompoundDrawablesWithIntrinsicBounds" -> applyCompoundDrawablesWithIntrinsicBounds(view, key, value)
            "setCompoundDrawablesRelativeWithIntrinsicBounds" -> applyCompoundDrawablesRelativeWithIntrinsicBounds(view, key, value)
            "setTextSize_with_unit" -> applyTextSizeWithUnit(view, value)
            else -> super.applyProperty(view, key, value)
        }
    }

    /**
     * 设置文本颜色状态列表
     * @param target 目标 View
     * @param key 属性键名
     * @param value 属性值
     */
    fun applyTextColorStateList(target: View, key: String, value: Any) {
        // Nothing happens when the value cannot be converted. The log line is still written for
        // non-TextView targets.
        toColorStateList(value, target)?.let {
            if (target is TextView) {
                target.setTextColor(it)
            }
            Logger.debug(TAG, "set text color with colorStateList key = $key, value = $value, stateList = $it")
        }
    }

    /**
     * 通过资源 ID 设置文本颜色
     * @param target 目标 View
     * @param key 属性键名
     * @param value 属性值（资源 ID）
     */
    fun applyTextColorResId(target: View, key: String, value: Any) {
        runCatching {
            if (target is TextView) {
                // A missing resource or a non-numeric value throws, and runCatching swallows it
                // silently. The colour is resolved without a theme.
                val colorInt = target.resources.getColor(value.asInt(), null)
                target.setTextColor(colorInt)
                Logger.debug(TAG, "set text color with res id  key = $key, value = $value, colorInt = $colorInt")
            }
        }
    }

    /**
     * 设置文本省略方式
     * @param view 目标 View
     * @param key 属性键名
     * @param value 属性值（整数形式的省略方式）
     */
    private fun applyEllipsize(view: View, key: String, value: Any) {
        runCatching {
            // Only Int values are parsed. Other types, or a failing lookup, leave the ellipsize
            // unchanged.
            if (value is Int) {
                TruncateAtMapper.fromValue(value)
            } else null
        }.getOrNull()?.let {
            if (view is TextView) {
                view.ellipsize = it
                // A marquee only scrolls while the TextView is selected, so selecting it here
                // starts the scroll.
                if (it == TextUtils.TruncateAt.MARQUEE) {
                    view.isSelected = true
                }
            }
            Logger.debug(TAG, "set textview setEllipsize key = $key, value = $value, parsed value = $it")
        }
    }

    /**
     * 设置文本大小（指定单位）
     * @param view 目标 View
     * @param value 属性值（包含 unit 和 size 的 JSONArray）
     */
    private fun applyTextSizeWithUnit(view: View, value: Any) {
        runCatching {
            // The return exits the whole function, not just the lambda, because runCatching is
            // inline. A non-TextView target is skipped silently.
            if (view !is TextView) return
            val array = value.asJsonArray()
            // Only a pair of exactly [unit, size] is accepted. Any other length is ignored without
            // logging.
            if (array == null || array.length() != 2) return
            // The unit falls back to 0, which is TypedValue.COMPLEX_UNIT_PX. For example, [2, 14]
            // sets 14sp and ["x", 14] sets 14px.
            val unit = array.getOrDefault(0, 0)
            val size = ParamTypes.unwrapParamValue(array.get(1))?.asFloat() ?: return
            view.setTextSize(unit, size)
            Logger.debug(TAG, "set textSize with unit success, unit = $unit, value = $size")
        }.onFailure {
            Logger.error(TAG, "Set text size with unit error.", it)
        }
    }

    /**
     * 设置字体
     * @param view 目标 View
     * @param key 属性键名
     * @param value 属性值（字体标识）
     */
    private fun applyTypeface(view: View, key: String, value: Any) {
        runCatching {
            if (view is TextView) {
                val type = value.toString()
                val isNDotStyle = NdotSupport.isNdotFamily(type)
                val isSupportNDot = NdotSupport.isNdotSupported()
                // If an Ndot family is requested on a device without Ndot support, the default
                // typeface is used instead of loading it.
                val typeface = if (isNDotStyle && !isSupportNDot) {
                    Typeface.DEFAULT
                } else {
                    TypefaceLoader.loadTypeface(type)
                }
                view.typeface = typeface
                // This guard avoids building the message when debug logging is off.
                if (Logger.isDebugEnabled()) {
                    Logger.debug(TAG, "set typeface success, type = $value, key = $key, isNDotStyle = $isNDotStyle, isSupportNDot = $isSupportNDot")
                }
            }
        }.onFailure {
            Logger.error(TAG, "set typeface success, type = $value, key = $key", it)
        }
    }

    /**
     * 设置复合 Drawable
     * @param view 目标 View
     * @param key 属性键名
     * @param value 属性值（包含 left、top、right、bottom 的 JSONArray 或其 JSON 字符串）
     */
    private fun applyCompoundDrawables(view: View, key: String, value: Any) {
        // Accepts a JSONArray or its JSON text. Malformed text or any other type returns without
        // logging.
        val array = runCatching {
            when (value) {
                is JSONArray -> value
                is String -> JSONArray(value)
                else -> null
            }
        }.getOrNull() ?: return
        // Slots are positional (left, top, right, bottom). At least four entries are required.
        // Fewer entries are ignored without logging. Extra entries
        // are resolved and then ignored.
        if (array.length() < 4) return
        val drawableIds = mutableListOf<Drawable?>()
        for (i in 0 until array.length()) {
            val id = array[i]
            // A non-Int or non-positive entry becomes null, which clears that side. For example,
            // [id, 0, "a", id2] gives drawable, null, null, drawable.
            if (id is Int && id > 0) {
                drawableIds.add(view.resources.getDrawableOrNull(id, null))
            } else {
                drawableIds.add(null)
            }
        }
        if (view is TextView) {
            // Unlike the IntrinsicBounds variants, this keeps each drawable's current bounds.
            view.setCompoundDrawables(drawableIds[0], drawableIds[1], drawableIds[2], drawableIds[3])
        }
        Logger.debug(TAG, "set textview CompoundDrawables key = $key, value = $value, drawableIds = $drawableIds")
    }

    /**
     * 设置相对复合 Drawable
     * @param target 目标 View
     * @param key 属性键名
     * @param value 属性值（包含 start、top、end、bottom 的 JSONArray）
     */
    fun applyCompoundDrawablesRelative(target: View, key: String, value: Any) {
        runCatching {
            // A value that is not an array returns quietly. Short arrays throw inside runCatching
            // and are swallowed.
            val array = value.asJsonArray() ?: return
            val drawableIds = mutableListOf<Drawable?>()
            for (i in 0 until array.length()) {
                val id = array[i]
                if (id is Int && id > 0) {
                    drawableIds.add(target.resources.getDrawableOrNull(id, null))
                } else {
                    drawableIds.add(null)
                }
            }
            if (target is TextView) {
                target.setCompoundDrawablesRelative(drawableIds[0], drawableIds[1], drawableIds[2], drawableIds[3])
            }
            Logger.debug(TAG, "set textview setCompoundDrawablesRelative key = $key, value = $value, drawableIds = $drawableIds")
        }
    }

    /**
     * 设置带固有边界的复合 Drawable
     * @param target 目标 View
     * @param key 属性键名
     * @param value 属性值（包含 left、top、right、bottom 资源 ID 的 JSONArray）
     */
    fun applyCompoundDrawablesWithIntrinsicBounds(target: View, key: String, value: Any) {
        runCatching {
            val array = value.asJsonArray() ?: return
            val drawableIds = mutableListOf<Int>()
            for (i in 0 until array.length()) {
                val id = array[i]
                // 0 tells the IntrinsicBounds setters to leave that side empty, so invalid ids
                // clear the side.
                if (id is Int && id > 0) {
                    drawableIds.add(id)
                } else {
                    drawableIds.add(0)
                }
            }
            if (target is TextView) {
                target.setCompoundDrawablesWithIntrinsicBounds(
                    drawableIds[0],
                    drawableIds[1],
                    drawableIds[2],
                    drawableIds[3]
                )
            }
            Logger.debug(TAG, "set textview compoundDrawablesWithIntrinsicBounds key = $key, value = $value, drawableIds = $drawableIds")
        }
    }

    /**
     * 设置带固有边界的相对复合 Drawable
     * @param target 目标 View
     * @param key 属性键名
     * @param value 属性值（包含 start、top、end、bottom 资源 ID 的 JSONArray）
     */
    fun applyCompoundDrawablesRelativeWithIntrinsicBounds(target: View, key: String, value: Any) {
        runCatching {
            val array = value.asJsonArray() ?: return
            val drawableIds = mutableListOf<Int>()
            for (i in 0 until array.length()) {
                val id = array[i]
                if (id is Int && id > 0) {
                    drawableIds.add(id)
                } else {
                    drawableIds.add(0)
                }
            }
            if (target is TextView) {
                target.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    drawableIds[0],
                    drawableIds[1],
                    drawableIds[2],
                    drawableIds[3]
                )
            }
            Logger.debug(TAG, "set textview setCompoundDrawablesRelativeWithIntrinsicBounds key = $key, value = $value, drawableIds = $drawableIds")
        }
    }
}
