package app.icons.mono

import android.os.Trace
import android.util.Log

/**
 * Whether the mono icon code records trace sections (a system trace is being captured) and
 * writes its debug logs (`adb shell setprop log.tag.MonoIcon DEBUG`).
 */
object TraceUtils {
    private const val LOG_TAG = "MonoIcon"

    fun isTraceEnabled(): Boolean = Trace.isEnabled()

    fun isDebugEnabled(): Boolean = Log.isLoggable(LOG_TAG, Log.DEBUG)
}
