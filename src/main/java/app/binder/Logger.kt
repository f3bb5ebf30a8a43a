package app.binder

import android.content.Context
import android.net.Uri
import android.provider.Settings
import android.util.Log

/**
 * The app's one logger: every call form the code uses, written through android.util.Log.
 * Info, warn and error always go out; debug and verbose only while the log switch
 * (Settings.System "nt_log_capture", the same switch AiLogger reads) is on, or when adb has
 * set the "NTLauncher" tag loggable at DEBUG.
 */
object Logger {
    const val DEFAULT_TAG: String = "NTLauncher"
    private const val LOG_SETTING: String = "nt_log_capture"

    @Volatile
    private var logEnabled: Boolean = false

    /** `Logger.base.i(...)`: the same logger. */
    @JvmField
    val base: Logger = this

    // ---- switches -------------------------------------------------------------------------

    @JvmStatic
    fun logSettingUri(): Uri = Settings.System.getUriFor(LOG_SETTING)

    /** Reads the log switch once; later changes come through [onLogSettingChanged]. */
    @JvmStatic
    fun init(context: Context) {
        logEnabled = Settings.System.getInt(context.applicationContext.contentResolver, LOG_SETTING, 0) != 0
    }

    @JvmStatic
    fun setLogEnabled(enabled: Boolean) {
        logEnabled = enabled
    }

    @JvmStatic
    fun onLogSettingChanged(enabled: Boolean) {
        if (enabled != logEnabled) {
            Log.i(DEFAULT_TAG, "log switch changed to $enabled")
        }
        logEnabled = enabled
    }

    @JvmStatic
    fun isDebug(): Boolean = logEnabled || Log.isLoggable(DEFAULT_TAG, Log.DEBUG)

    @JvmStatic
    fun isDebugEnabled(): Boolean = isDebug()

    @JvmStatic
    fun isDebugLoggable(): Boolean = isDebug()

    @JvmStatic
    fun isDebuggable(): Boolean = isDebug()

    val DEBUG: Boolean
        @JvmStatic get() = isDebug()

    val isDebug: Boolean
        @JvmStatic @JvmName("getIsDebug") get() = isDebug()

    val isDebugEnabled: Boolean
        @JvmStatic @JvmName("getIsDebugEnabled") get() = isDebug()

    // ---- verbose / debug --------------------------------------------------------------------

    @JvmStatic
    fun v(tag: String?, msg: String?) {
        if (isDebug()) Log.v(tag ?: DEFAULT_TAG, msg.orEmpty())
    }

    @JvmStatic
    fun d(msg: String?) = d(DEFAULT_TAG, msg)

    @JvmStatic
    @JvmOverloads
    fun d(tag: String?, msg: String?, t: Throwable? = null) {
        if (isDebug()) Log.d(tag ?: DEFAULT_TAG, msg.orEmpty(), t)
    }

    /** The message is built only when debug logging is on. */
    @JvmStatic
    fun d(tag: String?, msg: () -> Any?) {
        if (isDebug()) Log.d(tag ?: DEFAULT_TAG, msg().toString())
    }

    @JvmStatic
    fun debug(msg: String?) = d(DEFAULT_TAG, msg)

    @JvmStatic
    fun debug(tag: String?, msg: String?) = d(tag, msg)

    @JvmStatic
    fun debugLazy(tag: String?, msg: () -> Any?) = d(tag, msg)

    @JvmStatic
    fun debugMethod(tag: String?, method: String, msg: String?) = d(tag, "$method: ${msg.orEmpty()}")

    @JvmStatic
    fun logD(tag: String?, msg: String?) = d(tag, msg)

    @JvmStatic
    fun logDebug(tag: String?, msg: String?) = d(tag, msg)

    // ---- info -------------------------------------------------------------------------------

    @JvmStatic
    @JvmOverloads
    fun i(tag: String?, msg: String?, t: Throwable? = null) {
        Log.i(tag ?: DEFAULT_TAG, msg.orEmpty(), t)
    }

    @JvmStatic
    fun info(tag: String?, msg: String?) = i(tag, msg)

    @JvmStatic
    fun log(msg: String?) = i(DEFAULT_TAG, msg)

    @JvmStatic
    fun log(tag: String?, msg: String?) = i(tag, msg)

    @JvmStatic
    fun logWithTag(tag: String?, msg: String?) = i(tag, msg)

    @JvmStatic
    fun logTagged(tag: String?, msg: String?) = i(tag, msg)

    @JvmStatic
    fun logInfo(tag: String?, msg: String?) = i(tag, msg)

    @JvmStatic
    fun logWithPrefix(prefix: String, value: Any?) = i(DEFAULT_TAG, prefix + value)

    @JvmStatic
    fun print(msg: String?) = i(DEFAULT_TAG, msg)

    /** Info form called as `o(tag, msg)`. */
    @JvmStatic
    fun o(tag: String?, msg: String?) = i(tag, msg)

    /** Debug form called as `c(tag, msg)`. */
    @JvmStatic
    fun c(tag: String?, msg: String?) = d(tag, msg)

    // ---- warn -------------------------------------------------------------------------------

    @JvmStatic
    @JvmOverloads
    fun w(tag: String?, msg: String?, t: Throwable? = null) {
        Log.w(tag ?: DEFAULT_TAG, msg.orEmpty(), t)
    }

    @JvmStatic
    fun warn(msg: String?) = w(DEFAULT_TAG, msg)

    @JvmStatic
    fun warn(tag: String?, msg: String?) = w(tag, msg)

    @JvmStatic
    fun warning(tag: String?, msg: String?) = w(tag, msg)

    @JvmStatic
    fun logWarning(tag: String?, msg: String?) = w(tag, msg)

    // ---- error ------------------------------------------------------------------------------

    @JvmStatic
    @JvmOverloads
    fun e(tag: String?, msg: String?, t: Throwable? = null) {
        Log.e(tag ?: DEFAULT_TAG, msg.orEmpty(), t)
    }

    @JvmStatic
    fun error(msg: String?) = e(DEFAULT_TAG, msg)

    @JvmStatic
    @JvmOverloads
    fun error(tag: String?, msg: String?, t: Throwable? = null) = e(tag, msg, t)

    @JvmStatic
    fun logE(tag: String?, msg: String?) = e(tag, msg)

    @JvmStatic
    @JvmOverloads
    fun logError(tag: String?, msg: String?, t: Throwable? = null) = e(tag, msg, t)

    @JvmStatic
    fun exception(tag: String?, msg: String?, t: Throwable?) = e(tag, msg, t)

    /** Error form called as `h(tag, msg)`. */
    @JvmStatic
    fun h(tag: String?, msg: String?) = e(tag, msg)

    /** Writes an error entry carrying the stack of the reporting call. */
    @JvmStatic
    fun report(msg: String?) {
        Log.e(DEFAULT_TAG, msg.orEmpty(), ReportedIssue(msg))
    }

    class ReportedIssue(msg: String?) : Throwable(msg)

    // ---- call stacks ------------------------------------------------------------------------

    /**
     * The [depth] frames that called the caller of this method (Logger's own frames and the
     * Thread.getStackTrace frame skipped), "class.method:line" each, separated by a space or,
     * when [multiLine], by a new line.
     */
    @JvmStatic
    @JvmOverloads
    fun getCallStack(depth: Int, multiLine: Boolean = false): String {
        val frames = Thread.currentThread().stackTrace
            .dropWhile { it.className != Logger::class.java.name }
            .dropWhile { it.className == Logger::class.java.name }
            .drop(1)
            .take(depth.coerceAtLeast(0))
        return frames.joinToString(if (multiLine) "\n\t" else " ") {
            "${it.className}.${it.methodName}:${it.lineNumber}"
        }
    }

    @JvmStatic
    @JvmOverloads
    fun callStack(depth: Int, multiLine: Boolean = false): String = getCallStack(depth, multiLine)

    @JvmStatic
    @JvmOverloads
    fun getCallers(depth: Int, multiLine: Boolean = false): String = getCallStack(depth, multiLine)

    @JvmStatic
    @JvmOverloads
    fun stackTrace(depth: Int, multiLine: Boolean = false): String = getCallStack(depth, multiLine)
}
