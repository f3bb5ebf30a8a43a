/*
 * Maps the "setLayoutAnimation" key to a LayoutAnimationController loaded from an Int resource ID,
 * then passes it to applyAttribute; every other key falls through to SimulatedView.
 */
package app.simulation

import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import org.json.JSONObject

/**
 * 布局动画相关属性适配器
 *
 * 处理布局动画属性：
 * - setLayoutAnimation - 设置布局动画
 */
open class LayoutAnimationProperties(json: JSONObject?) : SimulatedView(json) {

    companion object {}

    override suspend fun applyProperty(view: View, key: String, value: Any) {
        when (key) {
            "setLayoutAnimation" -> applyLayoutAnimation(view, key, value)
            else -> super.applyProperty(view, key, value)
        }
    }

    /**
     * 设置布局动画
     * @param view 目标 View
     * @param key 属性键名
     * @param value 属性值（动画资源 ID）
     */
    private suspend fun applyLayoutAnimation(view: View, key: String, value: Any) {
        // A load failure, such as an unknown resource ID, is caught here, so getOrNull gives null
        // and applyAttribute is skipped.
        runCatching {
            // A value that is not an Int, such as the String "5", or one that is 0 or negative,
            // yields null.
            if (value is Int && value > 0) {
                AnimationUtils.loadLayoutAnimation(view.context, value)
            } else {
                null
            }
        }.getOrNull()?.let { controller: LayoutAnimationController ->
            applyAttribute(view, key, controller)
        }
    }
}
