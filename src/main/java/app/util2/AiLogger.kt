/*
 * Writes Android log entries whose tags are prefixed with "AI-". Each message is logged under the
 * prefix joined to the caller's tag. warn and errorWithException print only when debugEnabled is
 * set or the level is loggable; error and info always print.
 */
package app.util2

import android.net.Uri
import android.provider.Settings
import android.util.Log

/**
 * 统一日志工具类，标签带 "AI-" 前缀
 */
object AiLogger {
    private const val LOG_PREFIX = "AI-"
    /**
     * Exposed to Java as a plain static field, so Java callers can toggle debug output directly.
     */
    @JvmField
    var debugEnabled: Boolean = false

    private val logCaptureUri: Uri =  Settings.System.getUriFor("nt_log_capture")

    /**
     * 警告日志 - 仅当启用调试或ADB日志级别允许时打印
     */
    @JvmStatic
    fun warn(tag: String, message: String) {
        // 优先使用全局调试开关，如果没有手动设置则检查ADB日志级别
        if (debugEnabled || Log.isLoggable(LOG_PREFIX, Log.WARN)) {
            Log.w("$LOG_PREFIX$tag", message)
        }
    }
    /**
     * 错误日志
     */
    @JvmStatic
    fun error(tag: String, message: String) {
        Log.e("$LOG_PREFIX$tag", message)
    }

    /**
     * 错误日志 - 仅当启用调试或ADB日志级别允许时打印
     */
    @JvmStatic
    fun errorWithException(tag: String, message: String, e: Throwable) {
        // The check uses the bare prefix as its tag, so a single loggable level set for "AI-"
        // enables every tag.
        if (debugEnabled || Log.isLoggable(LOG_PREFIX, Log.ERROR)) {
            Log.e("$LOG_PREFIX$tag", message, e)
        }
    }

    /**
     * 信息日志
     */
    @JvmStatic
    fun info(tag: String, message: String) {
        Log.i("$LOG_PREFIX$tag", message)
    }
}
