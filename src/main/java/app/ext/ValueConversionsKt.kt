/*
 * Coerces loosely typed values, such as those read from JSON, into specific numeric or JSON types;
 * the numeric converters handle numbers and strings and fall back to zero for unparseable text or
 * unsupported types, and convertTo picks a converter from a target primitive class.
 */
package app.ext

import org.json.JSONArray
import org.json.JSONObject

/**
 * Wider values are truncated to Int and then wrap, so 300 becomes 44 and 3.9 becomes 3.
 */
fun Any.asByte():Byte = when(this){
    is Byte->toByte()
    is Float->toInt().toByte()
    is Int->toInt().toByte()
    is Long->toInt().toByte()
    is Double->toInt().toByte()
    is Short->toByte()
    is String->toByteOrNull() ?: 0
    else->0
}

fun Any.convertTo(type:Class<*>?):Any = when(type){
    // Only primitive classes match; a boxed class such as java.lang.Integer, or null, falls
    // through and returns the value unchanged.
    Float::class.javaPrimitiveType->asFloat()
    Double::class.javaPrimitiveType->asDouble()
    Short::class.javaPrimitiveType->asShort()
    Int::class.javaPrimitiveType->asInt()
    Byte::class.javaPrimitiveType->asByte()
    Long::class.javaPrimitiveType->asLong()
    else->this
}
fun Any.asDouble():Double =when(this){
    is Byte->toDouble()
    is Float->toDouble()
    is Int->toDouble()
    is Long->toDouble()
    is Double->toDouble()
    is Short->toDouble()
    is String->toDoubleOrNull() ?: 0.0
    else->0.0
}
fun Any.asFloat():Float= when (this){
    is Byte->toFloat()
    is Float->toFloat()
    is Int->toFloat()
    is Long->toFloat()
    is Double->toFloat()
    is Short->toFloat()
    is String->toFloatOrNull() ?: 0F
    else->0F
}
fun Any.asInt():Int=when(this){
    is Byte->toInt()
    is Float->toInt()
    is Int->toInt()
    is Long->toInt()
    is Double->toInt()
    is Short->toInt()
    is String->toIntOrNull() ?: 0
    else->0
}
fun Any.asJsonArray():JSONArray?{
    // Malformed text throws a JSONException here, unlike the runCatching getters.
    return when(this){
        is JSONArray->this
        is String->JSONArray(this)
        else->null
    }
}
fun Any.asJsonObject():JSONObject?{
    return when(this){
        is JSONObject->this
        is String->JSONObject(this)
        else->null
    }
}
fun Any.asLong():Long=when(this){
    is Byte->toLong()
    is Float->toLong()
    is Int->toLong()
    is Long->toLong()
    is Double->toLong()
    is Short->toLong()
    is String->toLongOrNull() ?: 0
    else->0
}
/**
 * A Long of 70000 passes through Int and wraps to 4464.
 */
fun Any.asShort():Short=when(this){
    is Byte->toShort()
    is Float->toInt().toShort()
    is Int->toShort()
    is Long->toInt().toShort()
    is Double->toInt().toShort()
    is Short->toShort()
    is String->toShortOrNull() ?: 0
    else->0
}
