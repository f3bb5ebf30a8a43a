/*
 * Converts a JSON object into a Bundle, one entry per key except the type-marker key. Booleans and
 * ints are copied directly. Objects, or strings holding JSON object text, are read as typed
 * wrappers: code five carries a param_type and param_value pair, and code eleven is a nested
 * object converted recursively into a child Bundle. Values of any other kind add nothing, and an
 * empty Bundle is still returned for a non-null object.
 */
package app.remoteintent

import android.os.Bundle
import app.ext.asByte
import app.ext.asDouble
import app.ext.asFloat
import app.ext.asLong
import app.ext.asShort
import app.ext.getOrNull
import app.text.SingleTexts
import org.json.JSONException
import org.json.JSONObject
import uikit.ActionCodes
import uikit.ParamTypes

class JsonBundleConverter(private val json: JSONObject?) {

    fun toBundle(): Bundle? {
        val jsonObject = json ?: return null
        val bundle = Bundle()
        val keys = jsonObject.keys()
        val typeKey = SingleTexts.Single.typeKey
        while (keys.hasNext()) {
            val key = keys.next()
            // The type key is metadata for wrapper objects and is never stored as an entry.
            if (key == typeKey) continue
            val value = jsonObject.getOrNull(key)
            when (value) {
                is Boolean -> bundle.putBoolean(key, value)
                is Int -> bundle.putInt(key, value)
                is JSONObject, is String -> {
                    val paramObject = when (value) {
                        is JSONObject -> value
                        is String -> try {
                            JSONObject(value)
                        } catch (e: JSONException) {
                            continue
                        }
                        else -> continue
                    }
                    // Objects without the type key are dropped, as are wrappers with codes other
                    // than five and eleven.
                    if (!paramObject.has(typeKey)) continue
                    when (paramObject.getInt(typeKey)) {
                        ActionCodes.codeFive -> {
                            // getInt throws when param_type is missing, and a param_type that
                            // matches none of the branches below leaves the key out.
                            val paramType = paramObject.getInt("param_type")
                            val paramValue = paramObject["param_value"]
                            when (paramType) {
                                ParamTypes.getBooleanType() ->
                                    bundle.putBoolean(key, paramValue as Boolean)
                                ParamTypes.getStringType(), ParamTypes.getCharSequenceType() ->
                                    bundle.putCharSequence(key, paramValue.toString())
                                ParamTypes.getByteType() ->
                                    bundle.putByte(key, paramValue.asByte())
                                ParamTypes.getDoubleType() ->
                                    bundle.putDouble(key, paramValue.asDouble())
                                ParamTypes.getFloatType() ->
                                    bundle.putFloat(key, paramValue.asFloat())
                                ParamTypes.getLongType() ->
                                    bundle.putLong(key, paramValue.asLong())
                                ParamTypes.getShortType() ->
                                    bundle.putShort(key, paramValue.asShort())
                            }
                        }
                        // The nested object goes through the same loop, so its own type key is
                        // skipped there.
                        ActionCodes.codeEleven ->
                            bundle.putBundle(key, JsonBundleConverter(paramObject).toBundle())
                    }
                }
            }
        }
        return bundle
    }
}
