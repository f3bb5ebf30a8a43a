/*
 * Returns the numeric IDs of resources the Android framework itself defines, looked up by name
 * through the context's Resources. There is one method per resource type: attr, color, dimen,
 * drawable and string. Each method logs and returns -1 if the lookup throws.
 */
package app.binder

import android.content.Context

object SystemResourceUtils {
@JvmStatic
fun getSystemAttrId(attrName: String,context: Context): Int {
// getIdentifier returns 0 for a name that does not exist, so 0 means not found and -1 only means
// an exception was thrown.
return try {
context.resources.getIdentifier(attrName,"attr","android")
} catch (e: Exception) {
Logger.logError("SystemResoureReflectUtils", "getSystemAttrResource error:${e.message}")
return -1
}
}
@JvmStatic
fun getSystemColorId(colorName: String,context: Context): Int {
return try {
context.resources.getIdentifier(colorName,"color","android")
} catch (e: Exception) {
Logger.logError("SystemResoureReflectUtils", "getSystemColorResource error:${e.message}")
return -1
}
}
@JvmStatic
fun getSystemDimenId(dimenName: String,context: Context): Int {
return try {
context.resources.getIdentifier(dimenName,"dimen","android")
} catch (e: Exception) {
Logger.logError("SystemResoureReflectUtils", "getSystemDimenResource error:${e.message}")
return -1
}
}
@JvmStatic
fun getSystemDrawableId(drawableName: String,context: Context): Int {
return try {
context.resources.getIdentifier(drawableName,"drawable","android")
} catch (e: Exception) {
Logger.logError("SystemResoureReflectUtils", "getSystemDrawableResource error:${e.message}")
return -1
}
}
@JvmStatic
fun getSystemStringId(stringName: String,context: Context): Int {
// Example: getSystemStringId("ok", context) looks up android:string/ok and returns its ID, or 0 if
// there is none.
return try {
context.resources.getIdentifier(stringName,"string","android")
} catch (e: Exception) {
Logger.logError("SystemResoureReflectUtils", "getSystemStringResource error:${e.message}")
return -1
}
}
}
