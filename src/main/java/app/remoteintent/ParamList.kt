/*
 * Resolves a JSON array of param_type and param_value entries into two parallel lists, one of
 * classes and one of converted values, both produced by ParamTypes. resolveParams must run before
 * the getters return anything.
 */
package app.remoteintent

import android.content.Context
import app.ext.getJsonObjectOrNull
import app.ext.getOrDefault
import app.ext.getOrNull
import org.json.JSONArray
import uikit.ParamTypes

class ParamList(private val paramTypes: JSONArray?) {
    private val paramValues = ArrayList<Class<*>>()
    private val resolvedValues = ArrayList<Any?>()

    /**
     * Each call appends to the lists and nothing clears them, so calling twice duplicates every
     * entry.
     */
    fun resolveParams(context: Context) {
        if (paramTypes == null) return
        for (i in 0 until paramTypes.length()) {
            // Entries that are not objects are skipped, so list positions can differ from array
            // positions.
            val item = paramTypes.getJsonObjectOrNull(i) ?: continue
            // A missing param_type is passed on as -1.
            val paramType = item.getOrDefault("param_type", -1)
            val paramValue = item.getOrNull("param_value")
            val type: Class<*> = ParamTypes.classForType(paramType)
            val value = ParamTypes.convertValue(context, paramType, paramValue)
            paramValues.add(type)
            resolvedValues.add(value)
        }
    }

    fun getParamTypes(): ArrayList<Class<*>> {
        return paramValues
    }

    fun getParamValues(): ArrayList<Any?> {
        return resolvedValues
    }
}
