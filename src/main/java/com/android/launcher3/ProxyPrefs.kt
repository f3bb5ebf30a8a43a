/*
 * Redirects every LauncherPrefs item to the single prefs instance passed in. The first time each
 * underlying preferences file is requested, its non-null entries are copied into prefs under
 * backedUpItem keys.
 */
package com.android.launcher3

import android.content.Context
import android.content.SharedPreferences
import java.util.concurrent.ConcurrentHashMap

class ProxyPrefs(context: Context, private val prefs: SharedPreferences) : LauncherPrefs(context) {

    private val copiedPrefs = ConcurrentHashMap<SharedPreferences, Boolean>()

    override fun getSharedPrefs(item: Item): SharedPreferences {
        val sharedPrefs: SharedPreferences = super.getSharedPrefs(item)
        // computeIfAbsent runs the copy at most once per source file. The map value is commit's
        // Boolean, which writes synchronously.
        copiedPrefs.computeIfAbsent(sharedPrefs) {
            prefs.edit().run {
                for (entry in it.all.entries) {
                    val key = entry.key
                    val value = entry.value
                    if (value != null) {
                        val fallbackKey = backedUpItem(key, value)
                        putValue(fallbackKey, value)
                    }
                }
                commit()
            }
        }
        return prefs
    }
}
