package com.taltato.experience

import android.content.Context
import android.os.Bundle
import app.binder.Logger

/**
 * The app's analytics sink: product, activation and quality events, each a name with a bundle of
 * parameters. Events are written to the log, one line each; the Boolean results say whether the
 * event was taken (false for a blank name).
 */
class AppTracking private constructor(private val packageName: String) {

    fun logProductEvent(eventName: String, eventParams: Bundle): Boolean =
        log("product", eventName, eventParams)

    fun logActivationEvent(eventName: String, eventParams: Bundle): Boolean =
        log("activation", eventName, eventParams)

    fun logQualityEvent(eventName: String, eventParams: Bundle): Boolean =
        log("quality", eventName, eventParams)

    private fun log(kind: String, eventName: String, eventParams: Bundle): Boolean {
        if (eventName.isBlank()) return false
        val params = eventParams.keySet().sorted().joinToString(", ") { "$it=${eventParams.get(it)}" }
        Logger.info(TAG, "$packageName $kind event $eventName {$params}")
        return true
    }

    companion object {
        private const val TAG = "AppTracking"

        @Volatile
        private var instance: AppTracking? = null

        @JvmStatic
        fun getInstance(context: Context): AppTracking =
            instance ?: synchronized(this) {
                instance ?: AppTracking(context.applicationContext?.packageName ?: context.packageName)
                    .also { instance = it }
            }
    }
}
