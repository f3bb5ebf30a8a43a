/*
 * Applies ConstraintLayout-specific properties to a view entirely through reflection, so the code
 * needs no compile-time dependency on the constraint library. applyProperty handles two keys here
 * and passes every other key to the superclass. For "applyTo", a JSON array of method calls is
 * replayed onto a ConstraintSet that first clones the view's current constraints and is then
 * applied back to the view. For "setLayoutParams", each entry of a JSON object is written into the
 * same-named field of the view's existing layout params, which are then reassigned to the view.
 */
package app.simulation

import android.view.View
import android.view.ViewGroup
import app.ext.asFloat
import app.binder.Logger
import org.json.JSONArray
import org.json.JSONObject
import plugin.host.ParamTypes
import plugin.host.ReflectHelper

class SimulatedConstraintLayout(json: JSONObject?) : LayoutAnimationProperties(json) {

    /** 将角度归一化到 [0, 360) 后再设置 */
    private fun applyCircleAngle(params: ViewGroup.LayoutParams, key: String, value: Any) {
        if (value !is Float) return
        val normalized = value % 360f
        val adjusted = if (normalized < 0f) (360f + normalized) % 360f else normalized
        applyLayoutParam(params, key, adjusted)
    }

    /**
     * The parsing method is static, so it is invoked with a null receiver and writes the parsed
     * ratio into params.
     */
    private fun applyDimensionRatio(params: ViewGroup.LayoutParams, value: Any) {
        if (value !is String) return
        val constraintSetClass = ReflectHelper.reflectorByName("androidx.constraintlayout.widget.ConstraintSet")
        constraintSetClass
            .getMethod("parseDimensionRatioString", params.javaClass, String::class.java)
            .invoke(null, params, value)
    }

    /**
     * Picks the reflective setter from the runtime type of value and looks up the field by the
     * JSON key. Values of any other type match no branch and are skipped.
     */
    private fun applyLayoutParam(params: ViewGroup.LayoutParams, key: String, value: Any) {
        when (value) {
            is Float -> {
                ReflectHelper.reflectorByName("androidx.constraintlayout.widget.ConstraintLayout\$LayoutParams")
                    .getField(key)
                    .setFloat(params, value)
            }
            is Int -> {
                ReflectHelper.reflectorByName("androidx.constraintlayout.widget.ConstraintLayout\$LayoutParams")
                    .getField(key)
                    .setInt(params, value)
            }
            is Boolean -> {
                ReflectHelper.reflectorByName("androidx.constraintlayout.widget.ConstraintLayout\$LayoutParams")
                    .getField(key)
                    .setBoolean(params, value)
            }
            is String -> {
                ReflectHelper.reflectorByName("androidx.constraintlayout.widget.ConstraintLayout\$LayoutParams")
                    .getField(key)
                    .set(params, value)
            }
        }
    }

    /**
     * Input that does not parse as a JSON array ends the call without doing anything.
     */
    private suspend fun applyTo(view: View, key: String, value: Any) {
        val source = runCatching {
            when (value) {
                is JSONArray -> value
                is String -> JSONArray(value)
                else -> null
            }
        }.getOrNull() ?: return

        val constraintSetInstance = ReflectHelper.reflectorByName("androidx.constraintlayout.widget.ConstraintSet")
            .getConstructor()
            .newInstance() ?: return

        // Cloning has to come before the edits, so that constraints the edits don't touch are kept
        // when the set is applied.
        ReflectHelper.reflectorOf(constraintSetInstance)
            .getMethod("clone", view.javaClass)
            .invoke(constraintSetInstance, view)

        // Only entries that are themselves arrays are treated as calls. A failing call is logged
        // inside invokeMethod, and the loop goes on with the next entry.
        for (index in 0 until source.length()) {
            val item = source.get(index)
            if (item is JSONArray) {
                invokeMethod(constraintSetInstance, item)
            }
        }

        // Because applyProperty routes only "applyTo" here, this call applies the edited set back
        // onto the view.
        ReflectHelper.reflectorOf(constraintSetInstance)
            .getMethod(key, view.javaClass)
            .invoke(constraintSetInstance, view)
    }

    /** 按数组反射调用方法：首项为方法名，其余项为参数 */
    private fun invokeMethod(target: Any, array: JSONArray) {
        if (array.length() < 1) return

        val name = array.get(0)
        if (name !is String) return

        runCatching {
            val parameterTypes = mutableListOf<Class<*>>()
            val arguments = mutableListOf<Any?>()

            for (index in 1 until array.length()) {
                var item = array.get(index)
                when (item) {
                    is String -> {
                        // The match uses contains, so any substring such as "12f" or "0.5f"
                        // triggers the conversion through asFloat.
                        if (item.contains(FLOAT_SUFFIX_REGEX)) {
                            item = item.asFloat()
                        }
                    }
                    is JSONArray -> {
                        // Empty nested arrays are dropped from the argument list altogether.
                        if (item.length() < 1) continue
                        // A first element equal to a type marker turns the rest into a primitive
                        // array. For example, [intMarker, 1, 2] becomes intArrayOf(1, 2).
                        when (item.get(0)) {
                            uikit.ParamTypes.getIntType() -> item = item.toIntArray()
                            uikit.ParamTypes.getFloatType() -> item = item.toFloatArray()
                        }
                    }
                }

                // When no type resolves, both the type and the argument are left out, so the
                // method lookup uses a shorter signature.
                val type = ParamTypes.resolveParamType(item)
                if (type != null) {
                    parameterTypes.add(type)
                    arguments.add(ParamTypes.unwrapParamValue(item))
                }
            }

            // Any reflection failure, including a missing overload, is caught and logged rather
            // than thrown.
            ReflectHelper.reflectorOf(target)
                .getMethod(name, *parameterTypes.toTypedArray())
                .invoke(target, *arguments.toTypedArray())
        }.onFailure { error ->
            Logger.error(
                "SimulatedConstraintLayout",
                "invoke method = $name error. msg = $error",
            )
        }
    }

    override suspend fun applyProperty(view: View, key: String, value: Any) {
        when (key) {
            "applyTo" -> applyTo(view, key, value)
            "setLayoutParams" -> setLayoutParams(view, value)
            else -> super.applyProperty(view, key, value)
        }
    }

    private fun setLayoutParams(view: View, value: Any) {
        val json = runCatching {
            when (value) {
                is JSONObject -> value
                is String -> JSONObject(value)
                else -> null
            }
        }.getOrNull() ?: return

        // Views without layout params are left untouched.
        val params = view.layoutParams ?: return
        val keys = json.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val nextValue = json.get(key)
            // The listed keys are coerced to Float before writing, so that JSON integers still
            // reach float fields through setFloat.
            when (key) {
                "circleAngle" -> applyCircleAngle(params, key, nextValue.asFloat())
                "dimensionRatio" -> applyDimensionRatio(params, nextValue)
                "horizontalBias",
                "horizontalWeight",
                "verticalBias",
                "verticalWeight",
                "matchConstraintPercentWidth",
                "matchConstraintPercentHeight",
                "guidePercent" -> applyLayoutParam(params, key, nextValue.asFloat())
                else -> applyLayoutParam(params, key, nextValue)
            }
        }
        // Reassigning the params makes the view request a new layout, so the field changes take
        // effect.
        view.layoutParams = params
    }

    /**
     * Skips index 0, which holds the type marker. A one-element array gives an empty result, and
     * non-numeric entries throw, which invokeMethod catches.
     */
    private fun JSONArray.toIntArray(): IntArray {
        val result = IntArray(length() - 1)
        for (index in 1 until length()) {
            result[index - 1] = getInt(index)
        }
        return result
    }

    private fun JSONArray.toFloatArray(): FloatArray {
        val result = FloatArray(length() - 1)
        for (index in 1 until length()) {
            result[index - 1] = getDouble(index).toFloat()
        }
        return result
    }

    companion object {
        private val FLOAT_SUFFIX_REGEX = "\\d+(\\.\\d+)?f".toRegex()
    }
}
