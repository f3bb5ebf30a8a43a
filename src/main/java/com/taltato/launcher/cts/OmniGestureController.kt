package com.taltato.launcher.cts

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import app.binder.Logger

/**
 * Starts the assistant for the system gestures the launcher overrides (a long press on the
 * navigation handle, a long press on home), telling it which entry point invoked it.
 */
class OmniGestureController private constructor(private val context: Context) {

    companion object {
        private const val TAG = "OmniGestureController"
        const val EXTRA_INVOCATION_TYPE = "invocation_type"
        const val EXTRA_LONG_PRESS = "is_long_press"

        @Volatile
        private var instance: OmniGestureController? = null

        @JvmStatic
        fun getInstance(context: Context): OmniGestureController =
            instance ?: synchronized(this) {
                instance ?: OmniGestureController(context.applicationContext).also { instance = it }
            }
    }

    /** Returns whether an assistant was started. */
    fun startAssistOverride(entryPoint: Int, isLongPress: Boolean = true): Boolean {
        val intent = Intent(Intent.ACTION_ASSIST)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra(EXTRA_INVOCATION_TYPE, entryPoint)
            .putExtra(EXTRA_LONG_PRESS, isLongPress)
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            Logger.error(TAG, "No assistant to start: $e")
            false
        }
    }
}
