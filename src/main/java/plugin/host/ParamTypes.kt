/*
 * Turns a parameter value into the Class to use when looking up a method by reflection, and into
 * the argument to pass. Boxed primitives map to primitive classes so that lookups match parameters
 * declared as int or boolean. Wrappers, given as a JSONObject or as its JSON text, carry a
 * "param_type" code resolved through the uikit table and the argument in "param_value".
 */
package plugin.host

import android.graphics.drawable.Drawable
import android.net.Uri
import app.ext.getOrDefault
import app.ext.getOrNull
import org.json.JSONObject
import uikit.ParamTypes as ParamTypeTable

object ParamTypes {
    /**
     * Resolve the parameter type of a value: boxed primitives map to primitive classes,
     * JSON wrappers to the type given by "param_type".
     */
    @JvmStatic
    fun resolveParamType(paramValue: Any): Class<*>? {
        if (paramValue === JSONObject.NULL) return null
        return if (paramValue is Int) Int::class.javaPrimitiveType
        else if (paramValue is Boolean) Boolean::class.javaPrimitiveType
        else if (paramValue is Short) Short::class.javaPrimitiveType
        else if (paramValue is Float) Float::class.javaPrimitiveType
        else if (paramValue is Long) Long::class.javaPrimitiveType
        else if (paramValue is Double) Double::class.javaPrimitiveType
        else if (paramValue is Byte) Byte::class.javaPrimitiveType
        else if (paramValue is String) {
            // Every String is read as the JSON text of a wrapper, never as a plain string
            // argument.
            val json = JSONObject(paramValue)
            // A wrapper without "param_type" passes -1 to the table lookup.
            val type = json.getOrDefault("param_type", -1) as Int
            ParamTypeTable.classForType(type)
        }
        else if (paramValue is Uri) Uri::class.java
        else if (paramValue is Drawable) Drawable::class.java
        else if (paramValue is JSONObject) {
            val type = paramValue.getOrDefault("param_type", -1) as Int
            ParamTypeTable.classForType(type)
        }
        else paramValue.javaClass
    }

    /** Unwrap {param_type,param_value}; if no wrapper exists, the payload itself is the value. */
    @JvmStatic
    fun unwrapParamValue(paramValue: Any): Any? {
        if (paramValue === JSONObject.NULL) return null
        return when (paramValue) {
            is JSONObject -> paramValue.getOrNull("param_value")
            is String -> JSONObject(paramValue).getOrNull("param_value")
            else -> paramValue
        }
    }
}

fun Any.resolveParamType(): Class<*>? = ParamTypes.resolveParamType(this)

fun Any.unwrapParamValue(): Any? = ParamTypes.unwrapParamValue(this)
