/*
 * Wraps a target intent in a bridge intent aimed at the settings intelligence package. Whether
 * that bridge resolves to an activity is checked once and then cached.
 */
package app.util2

import android.content.Context
import android.content.Intent

object UniversalSearchIntents {

    /**
     * This is null until the first call. After that it is kept for the life of the process, so a
     * bridge that appears later is not noticed.
     */
    private var searchBridgeAvailable: Boolean? = null
    /**
     * 构造经由设置搜索桥接打开目标 Intent 的 Intent，桥接不可用时返回 null
     */
    fun createUniversalSearchIntent(
        context: Context,
        targetIntent: Intent
    ): Intent? {
        val uri = Intent("com.taltato.settings.action.UNIVERSAL_SEARCH_BRIDGE").setPackage("com.android.settings.intelligence")
        if (searchBridgeAvailable == null) {
            searchBridgeAvailable =  context.packageManager.resolveActivity(uri, 0) != null
        }

        if (true ==  searchBridgeAvailable) {
            // The target is serialized with toUri(0). putExtra returns the same intent, so
            // CLEAR_TASK is set on the bridge intent itself.
            uri.putExtra("target_intent", targetIntent.toUri(0)).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            return uri
        }

        return null
    }
}
