/*
 * Keyed lookups on an org.json object, turning missing keys, failed casts and unparseable JSON
 * text into null or a fallback, in the same way as the array helpers.
 */
package app.ext

import org.json.JSONArray
import org.json.JSONObject

fun JSONObject.getJsonArrayOrNull(key:String):JSONArray?{
    return runCatching{
        // The text "null" counts as absent; any other string is parsed as JSON, and a parse
        // failure becomes null.
        when(val item  =this.getOrNull(key)){
            is JSONArray->item
            is String->if(JSONObject.NULL.toString()!=item) JSONArray(item) else null
            else->null
        }
    }.getOrNull()
}
fun JSONObject.getJsonObjectOrNull(key:String):JSONObject?{
    return runCatching{
        when(val item  =this.getOrNull(key)){
            is JSONObject->item
            is String->if(JSONObject.NULL.toString()!=item) JSONObject(item) else null
            else->null
        }
    }.getOrNull()
}
@Suppress("UNCHECKED_CAST")
inline fun <reified T> JSONObject.getOrDefault(key:String,defaultValue:T):T{
    return runCatching {
        this[key] as T
    }.getOrDefault(defaultValue)
}
fun JSONObject.getOrNull(key:String):Any?{
    return runCatching {
        this[key]
    }.getOrNull()
}
fun JSONObject.getStringOrNull(key:String):String?{
    return runCatching {
        // A missing key gives null instead of a JSONException.
        this.getString(key)
    }.getOrNull()
}
