/*
 * Keeps configuration values as JSON strings in a private preferences file in device-protected
 * storage. Call init first, because writes made before it are silently dropped.
 */
package com.taltato.launcher.ossupport.onlineconfig

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson

object ConfigStore {
    private var prefs: SharedPreferences? = null
    /**
     * Created once in init and shared by every later write.
     */
    private var editor: SharedPreferences.Editor? = null

    fun init(context: Context) {
        val dps = context.createDeviceProtectedStorageContext()
        prefs = dps.getSharedPreferences("com.taltato.launcher.ossupport.onlineconfig.ConfigLoader.prefs", Context.MODE_PRIVATE)
        editor = prefs?.edit()
    }

    fun putJson(key: String, value: Any?) {
        val json = Gson().toJson(value)
        saveString(key, json)
    }

    private fun saveString(key: String, value: String) {
        editor?.putString(key, value)
        editor?.apply()
    }

    /**
     * Returns null rather than default if init has not run.
     */
    fun getString(key: String, default: String): String? =
        prefs?.getString(key, default)
}
