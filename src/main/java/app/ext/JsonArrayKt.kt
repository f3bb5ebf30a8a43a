/*
 * Reads org.json array elements without throwing: lookups are wrapped in runCatching so bad
 * indexes or failed casts give null or a fallback, and the bulk converters build on getOrNull.
 */
package app.ext

import org.json.JSONArray
import org.json.JSONObject

fun JSONArray.getJsonObjectOrNull(index:Int):JSONObject?{
    return runCatching{
        // String elements are parsed as JSON text, and malformed text ends as null.
        when(val item  =this.getOrNull(index)){
            is JSONObject->item
            is String->JSONObject(item)
            else->null
        }
    }.getOrNull()
}
@Suppress("UNCHECKED_CAST")
inline fun <reified T> JSONArray.getOrDefault(index:Int,defaultValue:T):T{
    return runCatching {
        // A value of another type fails the cast and gives the default, e.g. an Int element read
        // with T as Long.
        this[index] as T
    }.getOrDefault(defaultValue)
}
fun JSONArray.getOrNull(index:Int):Any?{
    return runCatching {
        this[index]
    }.getOrNull()
}
fun JSONArray.toFloatArray(): FloatArray {
    val array = FloatArray(this.length())
    for (i in 0 until array.size) {
        array[i] = this.getOrNull(i)?.asFloat() ?: 0f
    }
    return array
}
fun JSONArray.toIntArray(): IntArray {
    val array = IntArray(this.length())
    for (i in 0 until array.size) {
        array[i] = this.getOrNull(i)?.asInt() ?: 0
    }
    return array
}
fun JSONArray.toStringList():List<String>{
    val list = mutableListOf<String>()
    for (i in 0 until length()){
        val item = getOrNull(i)?.toString()
        if (item!=null){
            list.add(item)
        }
    }
    return list
}
